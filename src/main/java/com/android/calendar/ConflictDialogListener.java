package com.android.calendar;

import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.IntCallback;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target: 4 is the extended-services screen waiting for the
 * device mode (target an ExtendServicesActivity), and the course-schedule subscription's load
 * (kind 5) reports index 7 to an IntCallback.
 */
public final class ConflictDialogListener implements HosexHelper.ModeChangeListener, BaseHelper.DoneCallback {
    public final Object target;
    public final int kind;

    public ConflictDialogListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onModeChanged() {
        ExtendServicesActivity.updatePersonalItemVisibility((ExtendServicesActivity) target);
    }

    @Override
    public void onComplete2() {
        ((IntCallback) target).onIndexChanged(7);
    }
}

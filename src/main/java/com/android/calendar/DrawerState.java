package com.android.calendar;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.privacy.TaskPrivacyController;
import com.hihonor.calendar.subscription.IntCallback;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target: 7 is the to-do privacy dialog's agree button (target a
 * TaskPrivacyController), and the sport subscription's load (kind 8) reports index 9 to an
 * IntCallback.
 */
public final class DrawerState implements PrivacyUtil.ClickCallback, BaseHelper.DoneCallback {
    public final Object target;
    public final int kind;

    public DrawerState(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick() {
        TaskPrivacyController.agreeAndEnableServices((TaskPrivacyController) target);
    }

    @Override
    public void onComplete2() {
        ((IntCallback) target).onIndexChanged(9);
    }
}

package com.android.calendar;

import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.osoperationsdk.info.RecommendResult;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target: the month view's recommendation request (kind 1)
 * hands the result to a MonthFragment, and the history-today subscription's load (kind 8)
 * reports index 5 to an IntCallback.
 */
public final class LocationClickListener implements HosexHelper.RecommendListener, BaseHelper.DoneCallback {
    public final Object target;
    public final int kind;

    public LocationClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRecommendLoaded(RecommendResult recommendResult) {
        MonthFragment.onRecommendResult((MonthFragment) target, recommendResult);
    }

    @Override
    public void onComplete2() {
        ((IntCallback) target).onIndexChanged(5);
    }
}

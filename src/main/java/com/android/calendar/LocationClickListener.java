package com.android.calendar;

import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.calendars.AccountClickListener;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.osoperationsdk.info.RecommendResult;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target: the month view's recommendation request (kind 1)
 * hands the result to a MonthFragment, the smart scan's calendar list (kind 7) selects the
 * tapped calendar of a SmartScanActivity, the history-today subscription's load (kind 8)
 * reports index 5 to an IntCallback, and a sport card's rows (kind 13) carry the SportCard to
 * their click listener.
 */
public final class LocationClickListener implements HosexHelper.RecommendListener, BaseHelper.DoneCallback,
        AccountClickListener {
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

    @Override
    public void onAccountClick(int position) {
        ((SmartScanActivity) target).onCalendarSelected(position);
    }
}

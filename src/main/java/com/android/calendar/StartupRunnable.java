/*
 * Runs startup updates on the given activity in a fixed order: the SIM card code, the server node,
 * updateChineseRecess with the stored flag, the holiday countries, and then the calendar list
 * data.
 */
package com.android.calendar;

import com.android.calendar.hap.subscription.SubscriptionUtils;

final class StartupRunnable implements Runnable {
    final AllInOneActivity activity;

    final boolean chineseRecessEnabled;

    StartupRunnable(AllInOneActivity observable, boolean enabled) {
        this.activity = observable;
        this.chineseRecessEnabled = enabled;
    }

    @Override
    public final void run() {
        SubscriptionUtils.updateSimCardCode(activity);
        AllInOneActivity.updateServerNode(activity);
        AllInOneActivity.updateChineseRecess(activity, chineseRecessEnabled);
        AllInOneActivity.updateHolidayCountries(activity);
        AllInOneActivity.updateCalendarListData(activity);
    }
}

/*
 * Removes the local subscription calendar when no subscriptions are stored. It queries all
 * subscription rows and, only if the result is null or empty, deletes calendars whose account type
 * and name match the fixed pair. Otherwise it logs the count and keeps them.
 */
package com.android.calendar;

import android.provider.CalendarContract;

import calendar.accounts.SubscriptionDbHelper;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.List;

class SubscriptionCleanupRunnable implements Runnable {
    final AllInOneActivity activity;

    SubscriptionCleanupRunnable(AllInOneActivity allInOneActivity) {
        this.activity = allInOneActivity;
    }

    @Override
    public final void run() {
        List queryAllSubscription = SubscriptionDbHelper.getInstance().querySubscriptions(AppContext.getAppContext(), null, null, null, null);
        if (queryAllSubscription != null && queryAllSubscription.size() != 0) {
            CalendarLog.logInfoDetail("AllInOneActivity", "newSubscriptionInfoList size: " + queryAllSubscription.size());
            return;
        }
        activity.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, "account_type = ? AND account_name = ?", new String[]{"LOCAL", "订阅日程"});
    }
}

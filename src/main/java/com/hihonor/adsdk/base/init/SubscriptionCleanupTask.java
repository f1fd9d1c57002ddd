/*
 * Runnable that, once the user has agreed to the privacy terms, deletes calendar provider rows
 * owned by a fixed subscription account that have a service_id, then deletes local subscription
 * table rows whose icsUrlId is set.
 */
package com.hihonor.adsdk.base.init;

import android.content.ContentResolver;
import android.provider.CalendarContract;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.regex.Pattern;

import calendar.accounts.SubscriptionDbHelper;

/**
 * 按模式执行的任务：清理订阅日历数据
 */
public final class SubscriptionCleanupTask implements Runnable {
    public final int mode;

    public SubscriptionCleanupTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Every mode, negative ones included, does the subscription cleanup below.
            default:
                Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                // Without user agreement the task returns before logging or deleting anything.
                if (!PrivacyUtil.isUserAgreed()) {
                    return;
                }

                CalendarLog.logInfoDetail("SubscriptionDataHelper", "deleteAccountsOfSub");
                String[] whereArgs = new String[]{"订阅日程"};
                // The application context from CalendarUtils supplies both this resolver and the
                // database helper below, so the task holds no context of its own.
                ContentResolver contentResolver = CalendarUtils.getAppContext().getContentResolver();
                // 删除Calendar表订阅日程相关行
                CalendarHelper2.deleteSafely(contentResolver, CalendarContract.Calendars.CONTENT_URI,
                        "ownerAccount = ? AND service_id is not null ", whereArgs);
                // 删除指定数据表数据(icsUrlId不为null)
                SubscriptionDbHelper.getInstance().delete(CalendarUtils.getAppContext(), "icsUrlId is not null", null);
        }
    }

}

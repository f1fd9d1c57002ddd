/*
 * Asks the calendar content provider, through ContentResolver.call with method
 * "clearCaldavOldSetting" and no argument or extras, to clear its old CalDAV setting.
 * IllegalArgumentException and SecurityException are only logged; any other exception reaches the
 * caller.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.net.Uri;

import com.hihonor.calendar.common.utils.CalendarLog;

public final class BackupProviderUtils {
    private static final String TAG = "BackupProviderUtils";

    /**
    * Updates the provider CalDAV settings and exits
    */
    public static void updateProviderCalDavSettingAndExit(Context context) {
        try {
            // An authority with no matching provider makes call throw IllegalArgumentException,
            // which the catch below logs.
            Uri baseUri = Uri.parse("content://com.android.calendar");
            context.getContentResolver().call(baseUri, "clearCaldavOldSetting", null, null);
            CalendarLog.logInfoDetail(TAG, "clearLocalCalDavAuthSetting end");
        } catch (IllegalArgumentException | SecurityException e) {
            CalendarLog.logWarnMessage(TAG, "start clear provider CalDavAuthSetting exception");
        }
    }
}

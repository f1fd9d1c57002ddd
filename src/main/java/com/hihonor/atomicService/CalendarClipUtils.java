/*
 * Static helpers for the calendar clip. They build the PendingIntent that opens AllInOneActivity
 * for a task folder, load the calendar app icon with a bundled fallback, and read the default
 * reminder value from preferences. They also gate data access on both the user's privacy agreement
 * and the calendar read and write permissions. The methods share no state; canAccessCalendarData
 * calls hasCalendarAccessPermission itself, so callers need only that one check before reading
 * calendar data.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.R;
import com.android.calendar.Utils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * CalendarClipUtils
 *
 */
public class CalendarClipUtils {
    // default invalid time
    public static final int DEFAULT_INVALID_TIME = 0;

    public static final int MAX_DATA_ROW_COUNT = 5;

    // default folder id
    public static final String FOLDER_ID_DEFAULT = "";

    public static final String INTENT_EXTRA_KEY_TODO_DATA = "todo_data_key";
    /**
     * These operators are padded with a space on both sides, so they can be concatenated between
     * selection clauses without adding separators.
     */
    public static final String OR = " OR ";
    public static final String LIKE = " LIKE ";
    public static final String AND = " AND ";

    /**
     * get pending intent
     *
     * @param context context
     * @param folderUuid folder uuid
     * @return pending intent
     */
    public static PendingIntent getPendingIntentToCalendarTaskTab(Context context,
            String folderUuid) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClass(context, AllInOneActivity.class);
        // The card flag and the folder uuid travel as extras to AllInOneActivity.
        intent.putExtra("isCard", true);
        intent.putExtra("task_folder_uuid", folderUuid);
        // CLEAR_TOP brings an existing AllInOneActivity instance forward and closes the activities
        // above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is always 0, and extras do not count when PendingIntents are matched,
        // so FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and overwrite its folder
        // uuid with the latest value. IMMUTABLE stops a sender from filling in the intent.
        return PendingIntent
                .getActivity(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * get calendar icon drawable
     * 
     * @param TAG TAG
     * @param context context
     * @return calendar icon drawable
     */
    public static Drawable getCalendarIconDrawable(String TAG, Context context) {
        // A null context returns null before the package manager is touched.
        if (context == null) {
            Log.info(TAG, "getCalendarIconDrawable context is null");
            return null;
        }
        BitmapDrawable drawable;
        PackageManager packageMgr = context.getPackageManager();

        try {
            // This loads the installed calendar app's icon; if that icon is not a BitmapDrawable,
            // the cast throws ClassCastException.
            drawable = (BitmapDrawable) packageMgr
                    .getApplicationInfo("com.hihonor.calendar", 0).loadIcon(packageMgr);
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(TAG, "Calendar application is not found");
            // Both failure paths fall back to the launcher icon bundled in this app's resources.
            drawable = (BitmapDrawable) ContextCompat
                    .getDrawable(context, R.drawable.ic_launcher_icon);
        } catch (ClassCastException e) {
            Log.warning(TAG, "Launcher does not use BitmapDrawable as calendar icon.");
            drawable = (BitmapDrawable) ContextCompat.getDrawable(context,
                    R.drawable.ic_launcher_icon);
        }
        return drawable;
    }

    /**
     * get reminder minute
     *
     * @param calendarPrefrences calendarPrefrences
     * @param task task
     * @return reminder minute
     */
    public static int getReminderMinute(SharedPreferences calendarPrefrences, EntityTask task) {
        String reminders;
        // Null preferences yield 0 without the task being read.
        if (calendarPrefrences == null) {
            return 0;
        }
        int reminderMinute;
        // All-day tasks read a separate preference key. Both keys default to the string "-1" when
        // unset, and the fallback passed to Utils.parseInt differs: 0 for all-day and 10
        // otherwise.
        if (task.isAllDay()) {
            reminders = calendarPrefrences
                    .getString("preferences_default_reminder_allday", "-1");
            reminderMinute = Utils.parseInt(reminders, 0);
        } else {
            reminders = calendarPrefrences.getString(
                    "preferences_default_reminder", "-1");
            reminderMinute = Utils.parseInt(reminders, 10);
        }
        // This logs the raw preference string, not the parsed minute value.
        Log.info("calendarclip", "reminder minute: " + reminders);
        return reminderMinute;
    }
    /**
     * can Access CalendarData
     * 
     * @param TAG TAG
     * @param context context
     * @return can Access CalendarData
     */
    public static boolean canAccessCalendarData(String TAG, Context context) {
        // check the user agree calendar clip access data or not
        boolean isAgree = PrivacyUtil.isUserAgree(context);
        // A missing agreement is only logged here and applied in the return below. The permission
        // check there is evaluated first, so it always runs and may log its own error as well.
        if (!isAgree) {
            Log.error("CalendarClip", "User do not agreed calendar to access data.");
        }
        return hasCalendarAccessPermission(TAG, context) && isAgree;
    }

    /**
     * check whether has calendar access permission
     * 
     * @param TAG TAG
     * @param context context
     * @return has calendar access permission
     */
    public static boolean hasCalendarAccessPermission(String TAG, Context context) {
        // Write permission is queried only when read permission is granted, and both are required.
        // For example, read granted but write denied logs the error and returns false.
        boolean hasReadPermission = CommonUtils.hasPermission(context,
                CommonUtils.CALENDARPERMISSIONS[0]);
        boolean hasWritePermission = hasReadPermission && CommonUtils.hasPermission(context,
                CommonUtils.CALENDARPERMISSIONS[1]);
        if (!(hasReadPermission && hasWritePermission)) {
            Log.error(TAG, "No event access permission.");
            return false;
        }
        return true;
    }
}

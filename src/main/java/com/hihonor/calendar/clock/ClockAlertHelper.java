/*
 * Queries calendar alert rows that are due, and copies clock-alarm fields from one row into a
 * NotificationInfo. getAlertCursor uses the extended CLOCK_ALERT_PROJECTIONS only when both clock
 * alarms and conflict processing are supported, and AlertService.ALERT_PROJECTIONS otherwise.
 * setClockInfo reads columns by position, so it expects a cursor whose columns follow
 * CLOCK_ALERT_PROJECTIONS.
 */
package com.hihonor.calendar.clock;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.android.calendar.alerts.AlertService;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.ImportantTypeHelper;

public class ClockAlertHelper {
    /**
     * Selects only the reminder minutes column; REMINDERS_WHERE's single placeholder takes an
     * event id.
     */
    public static final String[] REMINDERS_PROJECTION = new String[]{
            CalendarContract.Reminders.MINUTES,
    };

    /**
     * Earliest alarm first; ties are broken by event begin, then by event end.
     */
    public static final String ACTIVE_ALERTS_SORT = "alarmTime ASC, begin ASC, end ASC";

    public static final String REMINDERS_WHERE = CalendarContract.Reminders.EVENT_ID + "=?";

    private static final String TAG = "AlertClockHelper";

    /**
     * Takes four arguments in order: two alert states, then the current time twice. This keeps
     * rows whose alarm time has been reached and whose event has not yet ended, excluding deleted
     * rows and one account name and account type given as literals.
     */
    public static final String ACTIVE_ALERTS_SELECTION =
            "(state=? OR state=?) AND alarmTime<=? AND end>? AND deleted=0"
                    + " AND account_name != 'Study Calendar' AND account_type != 'com.hihonor.education.calendar'";

    /**
     * setClockInfo depends on columns 16, 17 and 18 by index, so new columns must be added at the
     * end to keep those positions.
     */
    public static final String[] CLOCK_ALERT_PROJECTIONS = new String[] { // The indices for the projection array above.
            CalendarContract.CalendarAlerts._ID, // 0
            CalendarContract.CalendarAlerts.EVENT_ID, // 1
            CalendarContract.CalendarAlerts.STATE, // 2
            CalendarContract.CalendarAlerts.TITLE, // 3
            CalendarContract.CalendarAlerts.EVENT_LOCATION, // 4
            CalendarContract.CalendarAlerts.SELF_ATTENDEE_STATUS, // 5
            CalendarContract.CalendarAlerts.ALL_DAY, // 6
            CalendarContract.CalendarAlerts.ALARM_TIME, // 7
            CalendarContract.CalendarAlerts.MINUTES, // 8
            CalendarContract.CalendarAlerts.BEGIN, // 9
            CalendarContract.CalendarAlerts.END, // 10
            CalendarContract.CalendarAlerts.DESCRIPTION, // 11
            CalendarContract.CalendarAlerts.CALENDAR_ID, // 12
            "event_calendar_type", // 13
            CalendarContract.CalendarAlerts.SYNC_DATA2, // 14
            CalendarContract.CalendarAlerts.DISPLAY_COLOR, // 15
            "hasAlarmClock", // 16
            CalendarContract.CalendarAlerts.EVENT_TIMEZONE, // 17
            CalendarContract.CalendarAlerts.EVENT_END_TIMEZONE, // 18
            "conflict_tag", // 19
            "meeting_link", // 20
            CalendarContract.Calendars.ACCOUNT_NAME, // 21
            CalendarContract.Calendars.ACCOUNT_TYPE, // 22
            "cloudData2", // 23
            "cloudData1", // 24
            "creationTime", // 25
    };

    private static final int CONFLICT_TAG = 1;

    /**
     * Returns null for a null resolver or when the query throws SecurityException; otherwise the
     * caller owns the cursor and must close it. For curTime 1700000000000 the arguments are "1"
     * (fired), "0" (scheduled), "1700000000000" and "1700000000000".
     */
    public static Cursor getAlertCursor(ContentResolver contentResolver, long curTime) {
        if (contentResolver == null) {
            return null;
        }
        String selectionArg = Long.toString(curTime);
        Cursor query = null;
        String[] activeAlertsSelectionArgs = new String[]{
                Integer.toString(CalendarContract.CalendarAlerts.STATE_FIRED),
                Integer.toString(CalendarContract.CalendarAlerts.STATE_SCHEDULED),
                selectionArg, selectionArg
        };
        try {
            if (HnUtils.isSupportClockAlarm() && HnUtils.isSupportConflictProcess()) {
                ImportantTypeHelper.isHideIgnoredEvent(Utils.getAppContext());
                query = contentResolver.query(CalendarContract.CalendarAlerts.CONTENT_URI,
                        ClockAlertHelper.CLOCK_ALERT_PROJECTIONS,
                        ClockAlertHelper.ACTIVE_ALERTS_SELECTION,
                        activeAlertsSelectionArgs,
                        ClockAlertHelper.ACTIVE_ALERTS_SORT);
            } else {
                query = contentResolver.query(CalendarContract.CalendarAlerts.CONTENT_URI,
                        AlertService.ALERT_PROJECTIONS,
                        ClockAlertHelper.ACTIVE_ALERTS_SELECTION,
                        activeAlertsSelectionArgs, ClockAlertHelper.ACTIVE_ALERTS_SORT);
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened in updateAlertNotification!");
        }
        return query;
    }

    /**
     * Does nothing unless clock alarms are supported and both arguments are non-null. It reads the
     * cursor's current row, so the caller must already have moved the cursor onto a row. Any
     * nonzero hasAlarmClock value marks the alert as a clock alarm.
     */
    public static void setClockInfo(Cursor cursor, NotificationInfo notificationInfo) {
        if (HnUtils.isSupportClockAlarm() && cursor != null && notificationInfo != null) {
            boolean isClockAlarm = cursor.getInt(16) != 0;
            String eventTimeZone = cursor.getString(17);
            String eventEndTimeZone = cursor.getString(18);
            notificationInfo.setClockAlarm(isClockAlarm);
            notificationInfo.setEventEndTimeZone(eventEndTimeZone);
            notificationInfo.setEventTimeZone(eventTimeZone);
            notificationInfo.setImportantType(ImportantTypeHelper.getImportantValue(cursor));
        }
    }
}

package com.android.calendar.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CalendarContract.CalendarAlerts;

/**
 * CalendarAlerts rows and the snooze bookkeeping shared by the alert services and screens. A
 * snoozed alert is kept as "snooze_<eventId>_<alarmTime>" holding the time its snooze ends.
 */
public final class AlertUtils {
    private static final String PREFS_NAME = "calendar_alerts";

    private AlertUtils() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A scheduled CalendarAlerts row for one reminder of one occurrence.
     */
    public static ContentValues makeContentValues(long eventId, long begin, long end, long alarmTime,
            int minutes) {
        ContentValues values = new ContentValues();
        values.put(CalendarAlerts.EVENT_ID, eventId);
        values.put(CalendarAlerts.BEGIN, begin);
        values.put(CalendarAlerts.END, end);
        values.put(CalendarAlerts.ALARM_TIME, alarmTime);
        values.put(CalendarAlerts.CREATION_TIME, System.currentTimeMillis());
        values.put(CalendarAlerts.RECEIVED_TIME, 0);
        values.put(CalendarAlerts.NOTIFY_TIME, 0);
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_SCHEDULED);
        values.put(CalendarAlerts.MINUTES, minutes);
        return values;
    }

    /**
     * Marks the alert fired at alarmTime as snoozed until snoozeEnd.
     */
    public static void setSnoozeNewInSharedPrefs(Context context, long eventId, long alarmTime,
            long snoozeEnd) {
        getPrefs(context).edit().putLong("snooze_" + eventId + "_" + alarmTime, snoozeEnd).apply();
    }

    /**
     * True while the alert fired at alarmTime is snoozed.
     */
    public static boolean isSnoozeNewInSharedPrefs(Context context, long eventId, long alarmTime) {
        return getPrefs(context).getLong("snooze_" + eventId + "_" + alarmTime, 0L)
                > System.currentTimeMillis();
    }

    public static void removeSnoozeInSharedPrefs(Context context, long eventId, long alarmTime) {
        getPrefs(context).edit().remove("snooze_" + eventId + "_" + alarmTime).apply();
    }

    /**
     * Keeps the next alarm time found for the event after the alert fired at alarmTime.
     */
    public static void setLastAlarmInSharedPrefs(Context context, long eventId, long nextAlarmTime,
            long alarmTime) {
        getPrefs(context).edit().putLong("last_" + eventId + "_" + alarmTime, nextAlarmTime).apply();
    }
}

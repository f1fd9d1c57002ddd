package com.android.calendar.alerts;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract.CalendarAlerts;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Dismiss steps shared as default methods by the dismiss service and the screens that close an
 * event's reminders.
 */
public interface Dismiss {
    /**
     * The event's fired alerts become dismissed, the snooze kept for the one fired at alarmTime
     * is dropped, and its notification (when notificationId is set) is removed.
     */
    default void dismissAlerts(Context context, long eventId, long alarmTime, int notificationId) {
        ContentValues values = new ContentValues();
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_DISMISSED);
        try {
            context.getContentResolver().update(CalendarAlerts.CONTENT_URI, values,
                    CalendarAlerts.EVENT_ID + "=? AND " + CalendarAlerts.STATE + "=?",
                    new String[] {String.valueOf(eventId), String.valueOf(CalendarAlerts.STATE_FIRED)});
        } catch (SecurityException | IllegalArgumentException e) {
            CalendarLog.logErrorDetail("Dismiss", "calendar provider, CalendarAlerts.CONTENT_URI is not exist");
        }
        AlertUtils.removeSnoozeInSharedPrefs(context, eventId, alarmTime);
        if (notificationId > 0) {
            context.getSystemService(NotificationManager.class).cancel(notificationId);
        }
    }
}

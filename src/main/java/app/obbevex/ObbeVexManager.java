/*
 * Schedules task reminder alarms and manages location reminders for tasks. postNextUnNotiAlert
 * reads alerts whose state is 0, oldest alarm time first, and passes each future alert due at the
 * earliest upcoming time to scheduleAlert. scheduleAlert sets an alarm-clock broadcast to
 * TaskNotificationReceiver and raises a global settings flag. registerLocationReminder turns a
 * task's location JSON into a Reminder and registers a geofence for it. removeLocationAlert
 * cancels the task's location notification and then unregisters the geofence through
 * deleteGeoReminder.
 */
package app.obbevex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.alert.notification.TaskNotificationReceiver;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import reminder2.AlertDataHelper;
import taskcontract.AlertsContract;
import app.common.CommonUtils;
import app.alert.schedule.TaskNotificationManager;

public final class ObbeVexManager {
    private static final String TAG = "ObbeVexManager";

    /**
     * entityAlert and alarmManager must be non-null; only a null context makes the call return
     * quietly.
     */
    public static void scheduleAlert(Context context, EntityAlert entityAlert, AlarmManager alarmManager) {
        if (context == null) {
            return;
        }
        CalendarLog.logInfo(TAG, " addAlertToAlarmManager taskUuid:" + entityAlert.taskUuid + ", alarmTime:" + entityAlert.alarmTime);
        Intent intent = new Intent("com.hihonor.calendar.tasks_alert_action");
        intent.setClass(context, TaskNotificationReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ALERT_EXTRA_ID", entityAlert.notifyId);
        // The data URI keeps each alert's PendingIntent distinct, because action, class and
        // request code 0 are shared and extras are ignored when PendingIntents are matched. For
        // example, notifyId 5 gives the path segment "20005".
        intent.setData(Uri.withAppendedPath(AlertsContract.ALERTS_URI, String.valueOf(entityAlert.notifyId + 20000L)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Drops any alarm already set for an equal intent, so rescheduling an alert leaves one
        // alarm at the new time.
        alarmManager.cancel(pendingIntent);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(entityAlert.alarmTime, pendingIntent), pendingIntent);
        // Mark in global settings that a task alarm is pending
        try {
            // Writing Settings.Global can throw SecurityException; it is caught so the alarm set
            // above is kept even when the flag cannot be written.
            Settings.Global.putInt(context.getContentResolver(), "has_tasks_alarm", 1);
            CalendarLog.logInfo("CalendarClipUtils", " setToBeAlertCountToSettings hasAlert 1");
        } catch (SecurityException e) {
            CalendarLog.logError("CalendarClipUtils", "SecurityException");
        }
    }

    /**
     * Never lets an Exception escape. An IllegalArgumentException from unregistering is logged at
     * info level, and any other Exception is logged as a warning. An empty or null uuid returns
     * before the app context is fetched.
     */
    public static void deleteGeoReminder(String reminderUuid) {
        if (TextUtils.isEmpty(reminderUuid)) {
            return;
        }
        try {
            Context context = CommonUtils.getAppContext();
            if (context == null || reminderUuid == null) {
                CalendarLog.logInfo("GeoAlarmContract", "try to delete reminder while the context, reminder or it's uuid is null");
            } else {
                try {
                    GeoAlarmContract.unregisterGeoFence(context, reminderUuid);
                } catch (IllegalArgumentException e) {
                    CalendarLog.logInfo("GeoAlarmContract", "Try to delete reminder: " + reminderUuid + "failed");
                }
            }
        } catch (Exception e2) {
            CalendarLog.logWarnMessage(TAG, "Fail to delete reminder with uuid: " + reminderUuid);
        }
    }

    /**
     * Looks up the task's alert of type 2 and cancels its notification, whose id is taskId + 10000
     * (taskId 7 gives 10007). The geofence is unregistered under the task uuid even when no such
     * alert row exists.
     */
    public static void removeLocationAlert(String taskUuid) {
        if (TextUtils.isEmpty(taskUuid)) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "deleteLocationReminder taskUuid:" + taskUuid);
        EntityAlert entityAlert = AlertDataHelper.getAlertByTaskUuidAndType(2, taskUuid);
        if (entityAlert != null) {
            Context context = CommonUtils.getAppContext();
            TaskNotificationManager.cancelNotification(entityAlert.taskId + 10000L, context);
        }
        deleteGeoReminder(taskUuid);
    }

    /**
     * Only reminder types 2 and 3 register a geofence; any other type does nothing.
     */
    public static void registerLocationReminder(EntityTask task, Context alertsManager) {
        if (alertsManager == null || task == null) {
            CalendarLog.logError("ObbeVexManager", "register location return");
            return;
        }
        int reminderType = task.reminderType;
        if (reminderType == 2 || reminderType == 3) {
            Reminder reminder = new Reminder();
            try {
                // If the JSON is malformed, the Reminder created just above is registered without
                // an address or task uuid. If Gson returns null, that null is passed to
                // registerGeoFence.
                reminder = new Gson().fromJson(task.location, Reminder.class);
                if (reminder != null) {
                    reminder.setFormattedAddress(task.reminderData);
                    reminder.setTaskUuid(task.uuid);
                }
            } catch (JsonSyntaxException e) {
                CalendarLog.logError("RemindUtils", "json structure error");
            }
            GeoAlarmContract.registerGeoFence(alertsManager, reminder);
        }
    }

    /**
     * Schedules every not-yet-notified alert that shares the nearest future alarm time. Example:
     * now = 1000 with rows at 900, 1500, 1500 and 2000. The 900 row is skipped as past, both 1500
     * rows are scheduled with a gap of 500, and the 2000 row has a gap of 1000, which ends the
     * loop.
     */
    public static void postNextUnNotiAlert(Context context) {
        if (context == null) {
            return;
        }
        try {
            Cursor cursor = context.getContentResolver().query(AlertsContract.ALERTS_URI, null, "state = ? ", new String[]{String.valueOf(0)}, "alarm_time ASC ");
            if (cursor != null) {
                try {
                    if (cursor.getCount() >= 1) {
                        CalendarLog.logInfo(TAG, "postNextUnNotiAlert count : " + cursor.getCount());
                        long currentTimeMillis = System.currentTimeMillis();
                        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
                        long timeGap = 0;
                        while (cursor.moveToNext()) {
                            EntityAlert entityAlert = EntityAlert.getEntityAlertsFromCursor(cursor);
                            long alarmTime = entityAlert.alarmTime - currentTimeMillis;
                            // A timeGap of 0 means nothing is scheduled yet. An alert due exactly
                            // now also yields a gap of 0, so it does not stop the scan and the
                            // next future alert is scheduled as well.
                            if (timeGap != 0 && timeGap != alarmTime) {
                                break;
                            }
                            if (entityAlert.alarmTime >= currentTimeMillis) {
                                scheduleAlert(context, entityAlert, alarmManager);
                                timeGap = alarmTime;
                            }
                        }
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            CalendarLog.logError(TAG, " sqlite exception");
        }
    }
}

/*
 * Handles a snooze action on a task reminder. It reads the task id, due date ("duaDate" extra),
 * original alarm time, notification id and snooze delay into SnoozeParams, cancels the
 * notification, and books a new alert at the current time plus the delay. When a notification id
 * is present, it also saves the snoozed time in the "task_snooze_alerts" preferences and calls the
 * inherited refreshNotification. The new alert row goes into the alerts provider and the next
 * alarm is scheduled. The TASK_LATER_ACTION_FULL local broadcast is sent even when there is no
 * task id.
 */
package com.hihonor.calendar.task.alert;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import taskcontract.AlertsContract;
import app.alert.schedule.TaskNotificationManager;
import app.obbevex.TaskReminderUtils;

public class SnoozeAlarmsService extends IntentService implements com.hihonor.calendar.task.alert.NotificationRefresher {
    private static final String TAG = "TaskSnoozeAlarmService";

    public SnoozeAlarmsService() {
        super("SnoozeAlarmsService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "Snooze service onHandleIntent intent is null");
            return;
        }

        CalendarLog.logInfoDetail(TAG, " onHandleIntent");

        final Context context = getApplicationContext();
        NotificationRefresher.SnoozeParams params = new NotificationRefresher.SnoozeParams();
        params.setTaskId(IntentUtils.getLongExtra(intent, "taskId", -1));
        params.setDueDate(IntentUtils.getLongExtra(intent, "duaDate", -1));
        params.setAlarmTime(IntentUtils.getLongExtra(intent, "alarmTime", -1));
        params.setNotificationId(IntentUtils.getLongExtra(intent, "notificationId", 0));
        // The default delay is 5 * 60 * 1000 = 300000 ms, which is five minutes.
        params.setSnoozeDelay(IntentUtils.getLongExtra(intent, "snoozeDelay", 5 * 60 * 1000));

        if (intent.hasExtra("fullScreen")) {
            intent.getBooleanExtra("fullScreen", false);
        }
        final long taskId = params.getTaskId();
        // A missing taskId extra reads as -1, which skips all snooze work but still reaches the
        // broadcast.
        if (taskId != -1) {
            long notifyId = params.getNotificationId();
            TaskNotificationManager.cancelNotification(notifyId, this);

            long currentTime = CalendarTime.currentTimeMillis();
            // Example: now 1,000,000 and delay 300,000 give 1,300,000. The Math.max with a fresh
            // clock reading below keeps the stored time from falling before now.
            long alarmTime = params.getSnoozeDelay() + currentTime;
            if (notifyId != 0) {
                long oldAlarmTime = params.getAlarmTime();
                long newTime = CalendarTime.currentTimeMillis();
                alarmTime = Math.max(newTime, alarmTime);
                SharedPreferences prefs = getSharedPreferences("task_snooze_alerts", Context.MODE_PRIVATE);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        // The key is built from the task id and the original alarm time, so each
                        // alarm occurrence has its own snoozed time.
                        editor.putLong(TaskReminderUtils.buildSnoozeKey("task_preference_alert_new",
                            taskId, oldAlarmTime), alarmTime);
                        editor.apply();
                    }
                }
                refreshNotification(this);
            }
            // The alert row and the alarm use a fresh clock reading plus the delay, not the value
            // saved to preferences. The two can differ by the time that passed between readings.
            alarmTime = CalendarTime.currentTimeMillis();
            long newAlarmTime = params.getSnoozeDelay() + alarmTime;
            // 数据库
            final ContentValues values = new ContentValues();
            // The row is a type 1 alert in state 0 with zeroed received, notify and minutes
            // fields. begin is the intent's due date, or -1 if that extra was absent.
            values.put("task_id", params.getTaskId());
            values.put("begin", params.getDueDate());
            values.put("alarm_time", newAlarmTime);
            values.put("received_time", 0);
            values.put("notify_time", 0);
            values.put("type", 1);
            values.put("state", 0);
            values.put("minutes", 0);
            ContentResolver contentResolver = getContentResolver();
            // If the provider is missing or rejects the insert, the error is logged and the alarm
            // is still scheduled.
            try {
                contentResolver.insert(AlertsContract.ALERTS_URI, values);
            } catch (SecurityException | IllegalArgumentException ignored) {
                CalendarLog.logErrorDetail("TaskSnoozeService", "task provider,Alerts.CONTENT_URI is not exist");
            }
            // The instanceof check also covers a null service, in which case no alarm is
            // scheduled.
            if (getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager) {
                TaskNotificationManager.scheduleNextAlarm(this, (AlarmManager) getSystemService(Context.ALARM_SERVICE),
                    newAlarmTime);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TASK_LATER_ACTION_FULL"));
        // IntentService stops itself once every queued intent has been handled.
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Gives implementing services a default way to have the app rebuild its task reminder
 * notifications: a task reminder broadcast limited to this app's package. It also holds
 * SnoozeParams, a plain holder for the values a snooze request carries; SnoozeAlarmsService fills
 * it from intent extras.
 */
package com.hihonor.calendar.task.alert;

import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;

public interface NotificationRefresher {
    default void refreshNotification(Context context) {
        // A null context is only logged, and nothing is sent.
        if (context == null) {
            CalendarLog.logErrorDetail("TaskSnoozeService", "refreshNotification context is null");
            return;
        }
        final Intent notificationIntent = new Intent("com.hihonor.calendar.intent.action.TASK_REMINDER");

        // Setting the package keeps the broadcast inside this app instead of reaching every
        // matching receiver.
        notificationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(notificationIntent);
    }

    /**
     * params class for snooze
     */
    final class SnoozeParams {
        /**
         * Every field starts at zero, and the setters store any value without checking it.
         */
        private long taskId;
        private long dueDate;
        private long alarmTime;
        private long notificationId;
        private long snoozeDelay;

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public void setDueDate(long dueDate) {
            this.dueDate = dueDate;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public void setNotificationId(long notificationId) {
            this.notificationId = notificationId;
        }

        public void setSnoozeDelay(long snoozeDelay) {
            this.snoozeDelay = snoozeDelay;
        }

        public long getTaskId() {
            return taskId;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public long getDueDate() {
            return dueDate;
        }

        public long getNotificationId() {
            return notificationId;
        }

        public long getSnoozeDelay() {
            return snoozeDelay;
        }
    }
}

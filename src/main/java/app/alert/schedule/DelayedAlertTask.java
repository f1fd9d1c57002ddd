/*
 * Runnable that cancels the task notification whose id is the stored alert time plus 20 seconds.
 */
package app.alert.schedule;

import android.content.Context;

import com.hihonor.calendar.task.alert.notification.TaskNotificationReceiver;

/** 以提醒时间加20s取消对应的通知 */
public final class DelayedAlertTask implements Runnable {
    public final long baseTime;
    public final Context context;

    public DelayedAlertTask(Context context, long alertTime) {
        this.context = context;
        this.baseTime = alertTime;
    }

    @Override
    public final void run() {
        final int defaultInt = TaskNotificationReceiver.DEFAULT_INT;
        // For example, a base of 1000000 gives 1020000, and the long literal keeps the sum in long
        // arithmetic.
        long reminderId = baseTime + 20 * 1000L;
        TaskNotificationManager.cancelNotification(reminderId, this.context);
    }
}

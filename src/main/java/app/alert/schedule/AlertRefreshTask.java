/*
 * Runnable that, when run, posts the task notification for its stored alert time and then calls
 * ObbeVexManager.postNextUnNotiAlert with the same context.
 */
package app.alert.schedule;

import android.content.Context;

import com.hihonor.calendar.task.alert.notification.TaskNotificationReceiver;

import app.obbevex.ObbeVexManager;

/** 刷新当前通知并发送下一条通知 */
public final class AlertRefreshTask implements Runnable {
    public final Context context;
    public final long alertTime;

    /**
     * Both values are kept as given and read only when run executes.
     */
    public AlertRefreshTask(Context context, long alertTime) {
        this.context = context;
        this.alertTime = alertTime;
    }

    @Override
    public final void run() {
        final int defaultInt = TaskNotificationReceiver.DEFAULT_INT;
        TaskNotificationManager.postNotification(this.alertTime, this.context);
        ObbeVexManager.postNextUnNotiAlert(this.context);
    }
}

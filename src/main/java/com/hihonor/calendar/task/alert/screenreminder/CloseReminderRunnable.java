/*
 * Runnable that cancels the notification with fixed id 99999 for the handler's activity, then
 * finishes that activity. The cancel comes before finish while the activity is still alive.
 */
package com.hihonor.calendar.task.alert.screenreminder;

import android.app.Activity;

import app.alert.schedule.TaskNotificationManager;

/**
 * 关闭提醒线程
 *
 */
public final class CloseReminderRunnable implements Runnable {
    public final TaskLockFullScreenActivity.MainHandler owner;

    public CloseReminderRunnable(TaskLockFullScreenActivity.MainHandler mainHandler) {
        this.owner = mainHandler;
    }

    @Override
    public final void run() {
        Activity activity = owner.activity;
        TaskNotificationManager.cancelNotification(99999L, activity);
        activity.finish();
    }
}

/*
 * Runs one of two refresh jobs chosen by mode: 0 refreshes the to-do list through
 * TaskMidCardProvider, and any other value resets unnotified task alerts through
 * TaskNotificationManager.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;

import app.alert.schedule.TaskNotificationManager;

public final class WidgetRefreshRunnable implements Runnable {
    public final int mode;
    public final Context context;

    /**
     * id is kept as mode. For example, mode 1 or -1 both reach the default branch and reset
     * alerts; only 0 refreshes the list.
     */
    public WidgetRefreshRunnable(Context context, int id) {
        this.mode = id;
        this.context = context;
    }

    @Override
    public final void run() {
        int mMode = this.mode;
        Context mContext = this.context;
        switch (mMode) {
            case 0:
                TaskMidCardProvider.refreshTodoList(mContext);
                break;
            default:
                TaskNotificationManager.resetUnnotifiedAlerts(mContext);
                break;
        }
    }
}

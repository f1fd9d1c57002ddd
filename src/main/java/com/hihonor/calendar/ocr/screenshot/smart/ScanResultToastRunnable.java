package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.Activity;
import android.widget.Toast;

import com.hihonor.calendar.R;

/**
 * Shows a short toast with the number of saved schedules and to-dos.
 */
public final class ScanResultToastRunnable implements Runnable {
    public final SmartScanActivity.ScanCallbackAdapter owner;
    public final int taskCount;
    public final int scheduleCount;

    public ScanResultToastRunnable(SmartScanActivity.ScanCallbackAdapter scanCallbackAdapter, int i, int i2) {
        this.owner = scanCallbackAdapter;
        this.taskCount = i;
        this.scheduleCount = i2;
    }

    @Override
    public final void run() {
        Activity activity = this.owner.activity;
        int i = this.taskCount;
        int i2 = this.scheduleCount;
        // With no tasks only the schedules show, and with no schedules only the tasks. For
        // example, 2 schedules and 1 task join both plurals in one message. If both are 0, the
        // schedule text with 0 is shown.
        if (i == 0) {
            Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.ai_save_schedule_succes, i2, Integer.valueOf(i2)), 0).show();
        } else if (i2 == 0) {
            Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.ai_save_todo_succes, i, Integer.valueOf(i)), 0).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.capsule_status_event_task_num, activity.getResources().getQuantityString(R.plurals.ai_save_schedule_succes, i2, Integer.valueOf(i2)), activity.getResources().getQuantityString(R.plurals.capsule_status_task_num, i, Integer.valueOf(i))), 0).show();
        }
    }
}

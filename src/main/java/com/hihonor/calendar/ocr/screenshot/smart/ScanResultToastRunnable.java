/*
 * Shows a short toast that sums up how many schedules and to-dos were saved, using plural
 * resources so the wording follows each count.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.Activity;
import android.widget.Toast;

import com.hihonor.calendar.R;

public final class ScanResultToastRunnable implements Runnable {
    public final SmartScanActivity.ScanCallbackAdapter owner;
    public final int taskCount;
    public final int scheduleCount;

    public ScanResultToastRunnable(SmartScanActivity.ScanCallbackAdapter scanCallbackAdapter, int taskCount, int scheduleCount) {
        this.owner = scanCallbackAdapter;
        this.taskCount = taskCount;
        this.scheduleCount = scheduleCount;
    }

    @Override
    public final void run() {
        Activity activity = this.owner.activity;
        // With no tasks only the schedule message is shown, even when scheduleCount is also 0; for
        // example, 0 tasks and 3 schedules shows the three-schedules message.
        if (taskCount == 0) {
            Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.ai_save_schedule_succes, scheduleCount, Integer.valueOf(scheduleCount)), Toast.LENGTH_SHORT).show();
        } else if (scheduleCount == 0) {
            Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.ai_save_todo_succes, taskCount, Integer.valueOf(taskCount)), Toast.LENGTH_SHORT).show();
        } else {
            // For 2 tasks and 3 schedules, both plural strings are formatted first and then
            // inserted into the combined capsule_status_event_task_num string.
            Toast.makeText(activity, activity.getResources().getString(R.string.capsule_status_event_task_num, activity.getResources().getQuantityString(R.plurals.ai_save_schedule_succes, scheduleCount, Integer.valueOf(scheduleCount)), activity.getResources().getQuantityString(R.plurals.capsule_status_task_num, taskCount, Integer.valueOf(taskCount))), Toast.LENGTH_SHORT).show();
        }
    }
}

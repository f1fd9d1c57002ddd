package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.alert.Reminder;
import reminder2.AlertDataHelper;
import app.obbevex.ObbeVexManager;

/**
 * Deletes the task's stored alerts and, by oldReminder's task uuid, its location alert. Both task
 * and oldReminder must be non-null.
 */
public final class ReminderClearRunnable implements Runnable {

    public final TaskDetailFragmentBase fragment;

    public ReminderClearRunnable(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlertDataHelper.deleteAlertByTaskUuid(fragment.taskData.getUuid());
        ObbeVexManager.removeLocationAlert(fragment.oldReminder.getTaskUuid());
        fragment.newReminder = new Reminder(fragment.oldReminder);
    }
}

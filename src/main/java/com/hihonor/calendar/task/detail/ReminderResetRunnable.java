/*
 * Deletes the task's stored alerts and its location alert, both keyed by the task uuid, then makes
 * newReminder a fresh Reminder built from oldReminder; taskData and oldReminder must be non-null.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.alert.Reminder;
import reminder2.AlertDataHelper;
import app.obbevex.ObbeVexManager;

public final class ReminderResetRunnable implements Runnable {

    public final TaskDetailFragmentBase fragment;

    public ReminderResetRunnable(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlertDataHelper.deleteAlertByTaskUuid(fragment.taskData.getUuid());
        ObbeVexManager.removeLocationAlert(fragment.taskData.getUuid());
        fragment.newReminder = new Reminder(fragment.oldReminder);
    }
}

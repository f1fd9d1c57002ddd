/*
 * Reads the task's reminder by taskData.id into the fragment, then posts a RefreshTaskRunnable to
 * the main thread to redraw the reminder section; taskData must be non-null.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import reminder2.AlertDataHelper;

public final class LoadTaskRunnable implements Runnable {

    public final TaskDetailFragmentBase fragment;

    public LoadTaskRunnable(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.reminderData = AlertDataHelper.getTaskReminderByTaskId(fragment.taskData.id);
        BackgroundTaskUtils.postMain(new RefreshTaskRunnable(fragment));
    }
}

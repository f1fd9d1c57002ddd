/*
 * Passes reminder callbacks on to TaskCreateActivity: a reminder switch calls the activity's
 * onInsetsCleared, and a reminder time change sets up its insets animation again.
 */
package com.hihonor.calendar.task.taskcreate;

import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;

class TaskHelperListener implements TaskReminderHelper.ReminderCallback {
    final TaskCreateActivity activity;

    TaskHelperListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReminderSwitched() {
        TaskCreateActivity.onInsetsCleared(this.activity);
    }

    @Override
    public final void onReminderTimeChanged() {
        TaskCreateActivity.setupInsetsAnimationFromCallback(this.activity);
    }
}

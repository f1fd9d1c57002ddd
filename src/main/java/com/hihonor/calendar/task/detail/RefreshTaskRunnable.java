/*
 * Calls refreshReminderSection on the fragment; LoadTaskRunnable posts it to the main thread after
 * reading reminderData.
 */
package com.hihonor.calendar.task.detail;

public final class RefreshTaskRunnable implements Runnable {
    public final TaskDetailFragmentBase fragment;
    public RefreshTaskRunnable(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshReminderSection();
    }
}

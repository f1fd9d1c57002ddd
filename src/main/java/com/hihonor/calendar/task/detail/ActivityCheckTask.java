/*
 * Run by a java.util.Timer: on each run, if the fragment still has an activity and is added, a
 * ProgressUpdateRunnable wrapping this task is posted to the main thread. Otherwise an error is
 * logged and that run does nothing.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.TimerTask;

/**
 * Timer task that posts its work to the main thread while the fragment is attached.
 */
class ActivityCheckTask extends TimerTask {
    final TaskDetailFragmentBase fragment;

    ActivityCheckTask(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        TaskDetailFragmentBase currentFragment = this.fragment;
        // Both checks must pass. A null activity or a detached fragment skips only this run, not
        // later ones.
        if (currentFragment.activity != null
                && currentFragment.isAdded()) {
            BackgroundTaskUtils.postMain(new ProgressUpdateRunnable(this));
        } else {
            CalendarLog.logError("TaskDetailFragmentBase","timer run activity is null or not added.");
        }
    }
}

/*
 * Reacts to the phone becoming busy during task creation. If recording is active, it runs the
 * activity's time-limit handling; in every case, it then stops recording through the activity.
 */
package com.hihonor.calendar.task.taskcreate;

import com.hihonor.calendar.common.utils.PhoneStateHelper;

class DelayedTaskRunnable extends PhoneStateHelper {
    final TaskCreateActivity activity;

    DelayedTaskRunnable(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhoneBusy() {
        TaskCreateActivity taskCreateActivity = this.activity;
        if (TaskCreateActivity.isRecording(taskCreateActivity)) {
            TaskCreateActivity.onRecordTimeLimitReached(taskCreateActivity);
        }
        TaskCreateActivity.stopRecordingFromCallback(taskCreateActivity);
    }
}

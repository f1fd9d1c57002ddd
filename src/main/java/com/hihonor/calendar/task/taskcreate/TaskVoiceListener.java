/*
 * Links audio focus to task voice recording. Losing focus stops recording through the activity.
 * Regaining focus restarts a recording session only when a presenter exists and reports itself
 * paused; otherwise it does nothing.
 */
package com.hihonor.calendar.task.taskcreate;

import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.calendar.task.voice.AudioFocusManager2;

class TaskVoiceListener implements AudioFocusManager2.AudioFocusCallback {
    final TaskCreateActivity activity;

    TaskVoiceListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusLost() {
        TaskCreateActivity.stopRecordingFromCallback(this.activity);
    }

    @Override
    public final void onFocusGained() {
        TaskCreateActivity taskCreateActivity = this.activity;
        if (TaskCreateActivity.getPresenter(taskCreateActivity) != null && ((TaskPresenter) TaskCreateActivity.getPresenter(taskCreateActivity)).isPaused()) {
            TaskCreateActivity.startRecordingSessionFromCallback(taskCreateActivity);
        }
    }
}

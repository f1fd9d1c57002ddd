/*
 * Runs once the speech-recognition agent reports its init result for TaskCreateActivity. It stores
 * the result flag on the activity and attaches the agent's result listener if the activity asks
 * for one. If recognition is ready, it checks record-audio permission and then phone-state
 * permission before starting the recording check; a missing permission shows the matching prompt
 * instead. Finally, if recording is active, the soft keyboard is hidden.
 */
package com.hihonor.calendar.task.taskcreate;

import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;

public final class AgentInitResultRunnable implements Runnable {
    public final TaskCreateActivity.TaskRecordListener callback;

    public final boolean granted;

    public AgentInitResultRunnable(TaskCreateActivity.TaskRecordListener callback, boolean granted) {
        super();
        this.callback = callback;
        this.granted = granted;
    }

    @Override
    public final void run() {
        TaskCreateActivity.TaskRecordListener taskRecordListener = this.callback;
        CalendarLog.logInfo("TaskCreateActivity", "onInitAgentResult");
        boolean initSuccess = this.granted;
        final TaskCreateActivity taskCreateActivity = taskRecordListener.outer;
        TaskCreateActivity.setAsrNeedsInit(taskCreateActivity, initSuccess);
        if (TaskCreateActivity.isAsrCallbackNeeded(taskCreateActivity)) {
            TaskCreateActivity.setAsrCallback(taskCreateActivity, AsrAgent.getInstance().getResultListener());
        }
        if (TaskCreateActivity.isAsrInitialized(taskCreateActivity)) {
            // b_2.m and checkSelfPermission must both return 0 (granted) for each permission.
            // Phone state is checked only after audio passes, so at most one prompt is shown per
            // run.
            boolean recordGranted = androidx.core.content.b_2.m(taskCreateActivity, "android.permission.RECORD_AUDIO") == 0;
            if (taskCreateActivity.checkSelfPermission("android.permission.RECORD_AUDIO") == 0 && recordGranted) {
                boolean phoneGranted = androidx.core.content.b_2.m(taskCreateActivity, "android.permission.READ_PHONE_STATE") == 0;
                if (taskCreateActivity.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0 && phoneGranted) {
                    TaskCreateActivity.triggerRecordingCheck(taskCreateActivity);
                } else {
                    PermissionUtils.showPhoneStatePermission(taskCreateActivity);
                }
            } else {
                PermissionUtils.showRecordPermission(taskCreateActivity);
            }
        }
        // Runs after the permission branch, so this sees any recording that the branch's check has
        // just started.
        if (TaskCreateActivity.isRecording(taskCreateActivity)) {
            CalendarClipUtils.hideKeyboardIfNeeded(taskCreateActivity);
        }
    }
}

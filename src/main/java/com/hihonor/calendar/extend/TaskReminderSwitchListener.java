/*
 * Copies the speech enhancement switch state, read after the click, into the voice improvement
 * program setting in TaskPreferences for the host activity.
 */
package com.hihonor.calendar.extend;

import android.view.View;

import com.hihonor.calendar.task.common.util.TaskPreferences;

class TaskReminderSwitchListener implements View.OnClickListener {
    final ExtendServicesActivity activity;

    TaskReminderSwitchListener(ExtendServicesActivity extendServicesActivity) {
        activity = extendServicesActivity;
    }

    @Override
    public void onClick(View view) {
        final boolean isSpeechEnabled = ExtendServicesActivity.getSpeechEnhancementSwitch(activity)
                .isChecked();
        // Both on and off are stored right away, with no check on the personal dialog.
        TaskPreferences.setVoiceImprovementProgram(
                ExtendServicesActivity.getHostActivity(activity), isSpeechEnabled
        );
    }
}

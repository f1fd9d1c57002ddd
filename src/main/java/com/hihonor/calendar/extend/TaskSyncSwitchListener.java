/*
 * Stores the speech-to-text setting in TaskPreferences for the host activity, based on the switch
 * state after each click.
 */
package com.hihonor.calendar.extend;

import android.view.View;

import com.hihonor.calendar.task.common.util.TaskPreferences;

class TaskSyncSwitchListener implements View.OnClickListener {
    final ExtendServicesActivity activity;

    TaskSyncSwitchListener(ExtendServicesActivity extendServicesActivity) {
        activity = extendServicesActivity;
    }

    @Override
    public void onClick(View view) {
        final boolean istodoSwitchChecked = ExtendServicesActivity.getSpeechToTextSwitch(activity)
                .isChecked();
        if (istodoSwitchChecked) {
            // While the personal dialog is showing, turning the switch on stores nothing.
            if (!ExtendServicesActivity.isPersonalDialogShown(activity)) {
                TaskPreferences.setSpeechToTextFeatureEnabled(
                        ExtendServicesActivity.getHostActivity(activity), true
                );
            }
        } else {
            // Turning it off is stored at once, with no dialog and no personal-dialog check.
            TaskPreferences.setSpeechToTextFeatureEnabled(
                    ExtendServicesActivity.getHostActivity(activity), false
            );
        }
    }
}

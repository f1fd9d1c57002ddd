/*
 * Extends the shared reminder switch listener. After the base permission handling and reporting
 * run, an event that has no id yet (id -1) gets its edit screen refreshed through the presenter of
 * the controller's outer helper.
 */
package com.hihonor.calendar.reminder;

import android.app.Activity;
import android.widget.CompoundButton;

final class AlarmSwitchListener extends ReminderSwitchChangeListener {
    final EventReminderHelper.ReminderDialogController owner;

    AlarmSwitchListener(EventReminderHelper.ReminderDialogController reminderDialogController, Activity activity, int type, int subType) {
        super(activity, type, subType);
        this.owner = reminderDialogController;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The base handling runs first and may itself uncheck the switch, so any refresh below
        // reflects that outcome.
        super.onCheckedChanged(compoundButton, isChecked);
        EventReminderHelper.ReminderDialogController reminderDialogController = this.owner;
        // Only unsaved events are refreshed here, and a null presenter skips the refresh entirely.
        if (EventReminderHelper.getEventId(reminderDialogController.outer) == -1L) {
            EventReminderHelper eventReminderHelper = reminderDialogController.outer;
            if (EventReminderHelper.getEditEventPresenter(eventReminderHelper) != null) {
                EventReminderHelper.getEditEventPresenter(eventReminderHelper).refreshView();
            }
        }
    }
}

/*
 * Handles the dialog's confirm button. For an event that is already saved, the helper's clock
 * alarm is set back to the value recorded as saved; unsaved events are left as they are.
 */
package com.hihonor.calendar.reminder;

import android.content.DialogInterface;

public final class ReminderConfirmListener implements DialogInterface.OnClickListener {
    public final EventReminderHelper.ReminderDialogController owner;

    public ReminderConfirmListener(EventReminderHelper.ReminderDialogController reminderDialogController) {
        this.owner = reminderDialogController;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EventReminderHelper eventReminderHelper = this.owner.outer;
        if (EventReminderHelper.isSavedEvent(eventReminderHelper)) {
            EventReminderHelper.setClockAlarm(eventReminderHelper, EventReminderHelper.isSavedClockAlarm(eventReminderHelper));
        }
    }
}

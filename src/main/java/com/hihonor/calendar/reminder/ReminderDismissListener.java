/*
 * Does the same as ReminderConfirmListener, but on another dialog button. When the event is saved,
 * the clock alarm is reset to its saved value through the helper; otherwise nothing happens.
 */
package com.hihonor.calendar.reminder;

import android.content.DialogInterface;

public final class ReminderDismissListener implements DialogInterface.OnClickListener {
    public final EventReminderHelper.ReminderDialogController owner;

    public ReminderDismissListener(EventReminderHelper.ReminderDialogController reminderDialogController) {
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

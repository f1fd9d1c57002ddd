/*
 * Handles a choice in the recurrence end dialog. The chosen item index is stored in the activity's
 * model and end adapter, two delayed actions are scheduled at 100 ms and 500 ms, and the activity
 * is notified. The dialog is then dismissed.
 */
package com.android.calendar.recurrencepicker;

import android.content.DialogInterface;

final class RecurrenceEndClickListener implements DialogInterface.OnClickListener {
    final RecurrencePickerActivity activity;

    RecurrenceEndClickListener(RecurrencePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RecurrencePickerActivity recurrencePickerActivity = this.activity;
        RecurrencePickerActivity.getModel(recurrencePickerActivity).end = which;
        RecurrencePickerActivity.getEndAdapter(recurrencePickerActivity).setEnd(which);
        RecurrencePickerActivity.postDelayedAction(recurrencePickerActivity, 1, 100L);
        RecurrencePickerActivity.postDelayedAction(recurrencePickerActivity, 2, 500L);
        RecurrencePickerActivity.onEndChanged(recurrencePickerActivity);
        dialog.dismiss();
    }
}

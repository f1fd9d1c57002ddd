/*
 * Logs an info line when the go-to-time picker dialog is cancelled; the activity passed to the
 * constructor is neither stored nor used.
 */
package com.hihonor.calendar.widget;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarLog;

class TimePickerCancelListener implements DialogInterface.OnCancelListener {
    TimePickerCancelListener(CardAddEventActivity activity) {
        super();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CalendarLog.logInfoDetail("CardAddEventActivity", "mGotoTimePickerDialog is Cancel");
    }
}

/*
 * Cancel callback for the time picker dialog that only writes an info log; the activity passed to
 * the constructor is ignored.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarLog;

class TimePickerCancelListener implements DialogInterface.OnCancelListener {
    TimePickerCancelListener(SmartScanActivity smartScanActivity) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        CalendarLog.logInfoDetail("SmartScanActivity", "mHwTimePickerDialog is Cancel");
    }
}

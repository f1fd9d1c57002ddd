/*
 * Cancel callback for the go-to time picker dialog that only writes an info log; the activity
 * passed to the constructor is not kept.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarLog;

class GotoTimePickerCancelListener implements DialogInterface.OnCancelListener {
    GotoTimePickerCancelListener(SmartScanActivity smartScanActivity) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        CalendarLog.logInfoDetail("SmartScanActivity", "mGotoTimePickerDialog is Cancel");
    }
}

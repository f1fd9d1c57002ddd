/*
 * A single click listener class serves two actions of SmartScanActivity, and the kind given at
 * construction chooses between them.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class ScanActionClickListener implements View.OnClickListener {
    public final int kind;
    public final SmartScanActivity activity;

    public ScanActionClickListener(SmartScanActivity smartScanActivity, int i) {
        this.kind = i;
        this.activity = smartScanActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        SmartScanActivity smartScanActivity = this.activity;
        // Kind 0 opens the first time picker; every other kind, not only 1, clears the date
        // fields.
        switch (i) {
            case 0:
                SmartScanActivity.showFirstTimePicker(smartScanActivity);
                return;
            default:
                SmartScanActivity.clearDateFields(smartScanActivity);
                return;
        }
    }
}

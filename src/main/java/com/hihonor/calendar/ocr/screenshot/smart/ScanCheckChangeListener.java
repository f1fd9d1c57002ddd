/*
 * Forwards a compound button's checked state to SmartScanActivity as the smart-scan enabled
 * setting, so switching on passes true and switching off passes false.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.widget.CompoundButton;

public final class ScanCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SmartScanActivity activity;

    public ScanCheckChangeListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SmartScanActivity.setSmartScanEnabled(this.activity, z);
    }
}

/*
 * Checked-change listener that passes the new checked state to applyCourseAllDay on the activity;
 * it ignores which button fired.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.widget.CompoundButton;

public final class SmartScanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SmartScanActivity activity;

    public SmartScanCheckedChangeListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SmartScanActivity.applyCourseAllDay(this.activity, isChecked);
    }
}

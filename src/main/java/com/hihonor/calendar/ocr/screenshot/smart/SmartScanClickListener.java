/*
 * Click listener that ignores the clicked view and runs SmartScanActivity.clearTitleForNoTime on
 * the activity given at construction.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class SmartScanClickListener implements View.OnClickListener {
    public final SmartScanActivity activity;

    public SmartScanClickListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onClick(View view) {
        SmartScanActivity.clearTitleForNoTime(activity);
    }
}

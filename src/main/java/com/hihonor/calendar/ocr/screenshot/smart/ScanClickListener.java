/*
 * Click handler that, on any click, asks its SmartScanActivity to refresh the toolbar through the
 * static refreshToolbar.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class ScanClickListener implements View.OnClickListener {
    public final SmartScanActivity activity;

    public ScanClickListener(SmartScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SmartScanActivity.refreshToolbar(activity);
    }
}

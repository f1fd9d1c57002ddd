/*
 * Adapter click listener that forwards each row tap or checkbox change to
 * SmartScanActivity.onItemClickHandler, passing the view before the position.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class ScanResultItemClick implements ScanResultAdapter.ScanResultListener {
    public final SmartScanActivity activity;

    public ScanResultItemClick(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onItemClick(int pos, View view) {
        SmartScanActivity.onItemClickHandler(this.activity, view, pos);
    }
}

/*
 * Touch listener that passes each event to onSheetTouch and returns false, so the view still
 * receives and handles the touch afterwards.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.MotionEvent;
import android.view.View;

public final class SmartScanTouchListener implements View.OnTouchListener {

    public final SmartScanActivity activity;

    public SmartScanTouchListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SmartScanActivity.onSheetTouch(this.activity, motionEvent);
        return false;
    }
}

/*
 * Touch listener that hands every motion event to onDragEvent and returns true, which consumes the
 * touch so the view's own onTouchEvent is not called.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.MotionEvent;
import android.view.View;

public final class SmartScanDragTouchListener implements View.OnTouchListener {

    public final SmartScanActivity activity;

    public SmartScanDragTouchListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SmartScanActivity.onDragEvent(this.activity, motionEvent);
        return true;
    }
}

/*
 * Click listener that forwards every click on its view to SmartScanActivity.scrollToTop for the
 * activity it was built with.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class ScrollToTopClickListener implements View.OnClickListener {

    public final SmartScanActivity activity;

    public ScrollToTopClickListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onClick(View view) {
        SmartScanActivity.scrollToTop(this.activity);
    }
}

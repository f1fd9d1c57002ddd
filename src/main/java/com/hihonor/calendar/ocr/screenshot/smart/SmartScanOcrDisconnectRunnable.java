/*
 * UI-thread task whose target type depends on kind. Kind 0 expects a SmartScanOcrAnalysisCallback
 * and resets its activity's suggestions. Any other kind expects a SmartScanActivity and starts
 * image OCR on it.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public final class SmartScanOcrDisconnectRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public SmartScanOcrDisconnectRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SmartScanActivity.resetSuggestions(((SmartScanOcrAnalysisCallback) this.target).activity);
                return;
            default:
                SmartScanActivity.startImgOcr((SmartScanActivity) this.target);
        }

    }
}

/*
 * Task that switches on kind. Kind 0 treats the target as a SmartScanOcrAnalysisCallback and
 * resets its activity's suggestions. Any other kind treats the target as a SmartScanActivity and
 * starts oversea OCR. A mismatched pairing throws ClassCastException.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public final class SmartScanOcrRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public SmartScanOcrRunnable(Object target, int kind) {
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
                SmartScanActivity.startOverseaOcr((SmartScanActivity) this.target);
                return;
        }
    }
}

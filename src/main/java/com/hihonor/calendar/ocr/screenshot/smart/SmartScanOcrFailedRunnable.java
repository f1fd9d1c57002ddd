/*
 * UI-thread task that resets suggestions on the activity of the given analysis callback; that
 * activity is read when the task runs.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public final class SmartScanOcrFailedRunnable implements Runnable {

    public final SmartScanOcrAnalysisCallback callback;

    public SmartScanOcrFailedRunnable(SmartScanOcrAnalysisCallback smartScanOcrAnalysisCallback) {
        this.callback = smartScanOcrAnalysisCallback;
    }

    @Override
    public final void run() {
        SmartScanActivity.resetSuggestions(this.callback.activity);
    }
}

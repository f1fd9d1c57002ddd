/*
 * Receives the three outcomes of text analysis and turns each into state changes on
 * SmartScanActivity. Each outcome stores the returned intent. Then, only while no date has been
 * set, it posts a UI-thread task that resets suggestions and reports recognition time. Each
 * outcome ends by destroying the OcrEvent's AI client. onFailure and onSuccess first drop results
 * that arrive on an interrupted thread, while onError does not check. An entry result is reported
 * on every error and on failures that were not fast OCR.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.nlu.AnalyseCallback;
import com.hihonor.calendar.ocr.screenshot.nlu.OcrEvent;

import unnamed.CalendarHelper;

class SmartScanOcrAnalysisCallback implements AnalyseCallback {

    final SmartScanActivity activity;

    SmartScanOcrAnalysisCallback(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onFailure(int errorCode, String message, Intent intent, boolean isFastOcr, OcrEvent ocrEvent) {
        // As in the service's listener, a result from a thread that was interrupted (an analysis
        // that OcrEvent's timeout gave up on) is dropped; the fallback reports and uses the clients.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        androidx.constraintlayout.motion.widget.q_2.f("analyzeNluFailed msg: ", message, "SmartScanActivity");
        SmartScanActivity smartScanActivity = this.activity;
        SmartScanActivity.setResultIntent(smartScanActivity, intent);
        // A failure marks the activity for refresh; onSuccess makes no such call.
        SmartScanActivity.markNeedRefresh(smartScanActivity);
        // This is the milliseconds elapsed since CalendarHelper.timestamp, narrowed to int; a gap
        // above Integer.MAX_VALUE, about 24.8 days, would wrap. It is passed as the third
        // recognition-time value.
        int currentTimeMillis = (int) (System.currentTimeMillis() - CalendarHelper.timestamp);
        if (!SmartScanActivity.isDateSet(smartScanActivity)) {
            smartScanActivity.runOnUiThread(new SmartScanOcrFailedRunnable(this));
            // The value from getPendingEventId is subtracted from the current time, so here it is
            // used as a start time in milliseconds.
            CalendarReporter.reportRecognitionTime((int) (System.currentTimeMillis() - SmartScanActivity.getPendingEventId(smartScanActivity)), OcrEvent.sOcrTime, currentTimeMillis);
        }
        if (!isFastOcr) {

            // Fast OCR failures skip entry-result reporting; the last argument is always 0.
            CalendarReporter.reportEntryResult(SmartScanActivity.callerPackage, SmartScanActivity.getPanelMode(smartScanActivity), errorCode, 0);
        }
        ocrEvent.destroyAiClient();
    }

    @Override
    public final void onSuccess(Intent intent, boolean isFastOcr, OcrEvent ocrEvent) {
        // Dropped for an interrupted thread, as in onFailure.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        CalendarLog.logInfoDetail("SmartScanActivity", "analyzeResult");
        SmartScanActivity smartScanActivity = this.activity;
        SmartScanActivity.setResultIntent(smartScanActivity, intent);
        int currentTimeMillis = (int) (System.currentTimeMillis() - CalendarHelper.timestamp);
        if (!SmartScanActivity.isDateSet(smartScanActivity)) {
            // This is the same UI reset as on failure, routed through SmartScanOcrRunnable with
            // kind 0.
            smartScanActivity.runOnUiThread(new SmartScanOcrRunnable(this, 0));
            CalendarReporter.reportRecognitionTime((int) (System.currentTimeMillis() - SmartScanActivity.getPendingEventId(smartScanActivity)), OcrEvent.sOcrTime, currentTimeMillis);
        }
        ocrEvent.destroyAiClient();
    }

    @Override
    public final void onError(int errorCode, String message, Intent intent, OcrEvent ocrEvent) {
        androidx.appcompat.widget.c_2.g(errorCode, "analyServiceDisconnceted: ", "SmartScanActivity");
        SmartScanActivity smartScanActivity = this.activity;
        SmartScanActivity.setResultIntent(smartScanActivity, intent);
        // On error the title is kept through markKeepTitle instead of the activity being marked
        // for refresh.
        SmartScanActivity.markKeepTitle(smartScanActivity);
        if (!SmartScanActivity.isDateSet(smartScanActivity)) {
            smartScanActivity.runOnUiThread(new SmartScanOcrDisconnectRunnable(this, 0));
            // The third value is fixed at 0 because no analysis time is measured on this path.
            CalendarReporter.reportRecognitionTime((int) (System.currentTimeMillis() - SmartScanActivity.getPendingEventId(smartScanActivity)), OcrEvent.sOcrTime, 0);
        }

        // This is reported unconditionally, unlike onFailure, which skips it for fast OCR.
        CalendarReporter.reportEntryResult(SmartScanActivity.callerPackage, SmartScanActivity.getPanelMode(smartScanActivity), errorCode, 0);
        ocrEvent.destroyAiClient();
    }
}

/*
 * Hands the outcome of overseas NLU recognition to SmartScanActivity. On success the schedule list
 * goes to the UI thread through SmartScanApplyResultRunnable. On failure SmartScanScanRunnable is
 * posted with 0. After posting, both paths release the processer's AI client, log the end and
 * report an entry result, so the client is released after one result either way.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverSeaCallback;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaProcesser;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaResponse;

import java.util.List;

final class OverseaScanCallback implements NluOverSeaCallback {
    final SmartScanActivity activity;
    final NluOverseaProcesser processer;

    OverseaScanCallback(SmartScanActivity activity, NluOverseaProcesser processer) {
        this.activity = activity;
        this.processer = processer;
    }

    @Override // NluOverSeaCallback
    public final void onSuccess(List<NluOverseaResponse.Schedule> response) {
        CalendarLog.logInfoDetail("SmartScanActivity", "oversea onSuccess");
        SmartScanActivity activity = this.activity;
        activity.runOnUiThread(new SmartScanApplyResultRunnable(this, response));
        // The UI runnable is only queued at this point, so the client is released whether or not
        // the UI has applied the result yet.
        processer.destroyAiClient();
        CalendarLog.logInfoDetail("SmartScanActivity", "oversea onSuccess process end");
        // Success reports 5 in the slot that failure fills with the error code, with the number of
        // schedules found as the count; an empty list reports 0.
        CalendarReporter.reportEntryResult(SmartScanActivity.sCurrentTitle, SmartScanActivity.getPendingType(activity), 5, response.size());
    }

    @Override // NluOverSeaCallback
    public final void onFailed(int errorCode) {
        CalendarLog.logError("SmartScanActivity", "oversea OnFailed code = " + errorCode);
        activity.runOnUiThread(new SmartScanScanRunnable(this, 0));
        processer.destroyAiClient();
        CalendarLog.logInfoDetail("SmartScanActivity", "oversea OnFailed process end");
        // Failure reports type 2 and the error code, with a count of 0 because no schedules were
        // produced.
        CalendarReporter.reportEntryResult(SmartScanActivity.sCurrentTitle, 2, errorCode, 0);
    }
}

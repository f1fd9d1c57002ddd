/*
 * Receives the outcome of an analysis run for SmartScanService and records it on the service. Each
 * of the three callbacks first stops if the service's destroyed flag is set or the thread is
 * interrupted. It then stores the returned intent, runs handleScanSuccess and reports recognition
 * timing when analysis is not yet marked done, and finally releases the processer's AI client and
 * clears the service's no-time type. The callbacks differ only in their logging and in which
 * timing and entry results they report.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.nlu.AnalyseCallback;
import com.hihonor.calendar.ocr.screenshot.nlu.OcrEvent;

import unnamed.CalendarHelper;

class SmartScanAnalyzeListener implements AnalyseCallback  {

        final SmartScanService service;

        SmartScanAnalyzeListener(SmartScanService service) {
            this.service = service;
        }

        @Override
        public void onSuccess(Intent schedule, boolean isTimeOut, OcrEvent processer) {
            CalendarLog.logInfoDetail("SmartScanService", "analyzeResult mIsScanFinish "
                + SmartScanService.isAnalysisDone(service) + " isTimeOut " + isTimeOut);
            // Checked before any state is written; the early return also skips destroyAiClient and
            // clearNoTimeType.
            if (SmartScanService.getDestroyedFlag(service).get() || Thread.currentThread().isInterrupted()) {
                CalendarLog.logWarnDetail("SmartScanService", "analyzeResult Service is destroyed, stopping task");
                return;
            }
            // The intent is stored before the done check, so the service receives it even when
            // analysis was already marked done.
            SmartScanService.setAnalyzeIntent(service, schedule);
            // Milliseconds since CalendarHelper.timestamp, narrowed to int; 1500 ms elapsed
            // gives 1500.
            int elapsed = (int) (System.currentTimeMillis() - CalendarHelper.timestamp);
            // The done check guards handleScanSuccess and the timing report; the first timing
            // value is the time since the service's last query, so a query made 2000 ms ago gives
            // 2000.
            if (!SmartScanService.isAnalysisDone(service)) {
                SmartScanService.handleScanSuccess(service);
                CalendarReporter.reportRecognitionTime(
                    (int) (System.currentTimeMillis() - SmartScanService.getLastQueryTime(service)),
                    OcrEvent.sOcrTime, elapsed);
            }
            processer.destroyAiClient();
            SmartScanService.clearNoTimeType(service);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, Intent schedule,
                              boolean isTimeOut, OcrEvent processer) {
            // A failure still goes through handleScanSuccess just as a success does, so only the
            // reporting differs.
            StringBuilder builder = new StringBuilder("analyzeNluFailed code: ").append(errorCode).append(" msg: ")
                .append(errorMsg).append(" mIsScanFinish");
            androidx.concurrent.futures.b_2.g("SmartScanService", builder, SmartScanService.isAnalysisDone(service));
            if (SmartScanService.getDestroyedFlag(service).get() || Thread.currentThread().isInterrupted()) {
                CalendarLog
                    .logWarnDetail("SmartScanService", "analyzeNluFailed Service is destroyed, stopping task");
                return;
            }
            SmartScanService.setAnalyzeIntent(service, schedule);
            int elapsed = (int) (System.currentTimeMillis() - CalendarHelper.timestamp);
            if (!SmartScanService.isAnalysisDone(service)) {
                SmartScanService.handleScanSuccess(service);
                CalendarReporter.reportRecognitionTime(
                    (int) (System.currentTimeMillis() - SmartScanService.getLastQueryTime(service)),
                    OcrEvent.sOcrTime, elapsed);
            }
            // Timeouts skip the entry-result report; other failures report the caller package,
            // content type and error code with a count of 0.
            if (!isTimeOut) {
                CalendarReporter.reportEntryResult(
                    SmartScanService.getCallerPackage(service), SmartScanService.getContentType2(service), errorCode, 0);
            }
            processer.destroyAiClient();
            SmartScanService.clearNoTimeType(service);
        }

        @Override
        public void onError(int errorCode, String errorMsg, Intent schedule,
                            OcrEvent processer) {
            StringBuilder builder = new StringBuilder("analyOcrFailed: ").append(errorCode).append(" message ")
                .append(errorMsg).append(" mIsScanFinish");
            androidx.concurrent.futures.b_2.g("SmartScanService", builder, SmartScanService.isAnalysisDone(service));
            if (SmartScanService.getDestroyedFlag(service).get() || Thread.currentThread().isInterrupted()) {
                CalendarLog.logWarnDetail("SmartScanService", "analyOcrFailed Service is destroyed, stopping task");
                return;
            }
            SmartScanService.setAnalyzeIntent(service, schedule);
            // OCR errors pass 0 where the other callbacks pass the time elapsed since
            // CalendarHelper.timestamp.
            if (!SmartScanService.isAnalysisDone(service)) {
                SmartScanService.handleScanSuccess(service);
                CalendarReporter.reportRecognitionTime(
                    (int) (System.currentTimeMillis() - SmartScanService.getLastQueryTime(service)),
                    OcrEvent.sOcrTime, 0);
            }
            // Unlike onFailure, there is no timeout check here, so the entry result is reported on
            // every error that gets past the destroyed check.
            CalendarReporter.reportEntryResult(
                SmartScanService.getCallerPackage(service), SmartScanService.getContentType2(service), errorCode, 0);
            // Released last, after all reports, on every path that gets past the destroyed check.
            processer.destroyAiClient();
            SmartScanService.clearNoTimeType(service);
        }
    }

/*
 * Bridges the NLU client's connect result into the analysis. OcrEvent.getNluAndInit creates it
 * with the request's type, uri, context, callback and text, and onServiceConnect moves the work
 * off the connect callback onto a background task.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;
import android.net.Uri;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.voicekit.nlu.NluServiceCallback;

import java.util.ArrayList;

/**
 * Receives the NLU connection result and continues on a background thread. Type 2 (text content)
 * analyses the given text directly. Otherwise, code 0 takes the LayoutAnalysisClient path and
 * any other code the older VisionManagerClient path.
 */
final class ServiceConnectCallback implements NluServiceCallback {
    final OcrEvent ocrEvent;
    final int type;
    final Uri uri;
    final Context context;
    final AnalyseCallback analyseCallback;
    final String text;

    ServiceConnectCallback(OcrEvent ocrEvent, int type, Uri uri, Context context, AnalyseCallback analyseCallback, String text) {
        this.ocrEvent = ocrEvent;
        this.type = type;
        this.uri = uri;
        this.context = context;
        this.analyseCallback = analyseCallback;
        this.text = text;
    }

    @Override
    public void onServiceConnect(int code, String msg) {
        CalendarLog.logInfoDetail(OcrEvent.TAG, "nluService onServiceConnect " + code + " msg " + msg + " type " + this.type);
        // All the work, including the text-only analysis, happens on the background thread, so the
        // connect callback returns at once.
        BackgroundTaskUtils.postBackground(() -> {
            // Type 2 ignores code, so it uses mNluServiceClient even when the connection reported
            // a non-zero code.
            if (type == 2) {
                String nluTextType = OcrEvent.getNluTextTypeOf(ocrEvent, context, ocrEvent.mNluServiceClient, text);
                // run() is called directly, so the analysis runs on this background thread without
                // another pool.
                new NluAnalyseTask(this, context, text, analyseCallback, new ArrayList<String>(), nluTextType).run();
            } else if (code == 0) {
                OcrEvent.getTextFromBitmapUriOf(ocrEvent, uri, context, analyseCallback);
            } else {
                OcrEvent.getTextFromBitmapUriOldOf(ocrEvent, uri, context, analyseCallback);
            }
        });
    }
}

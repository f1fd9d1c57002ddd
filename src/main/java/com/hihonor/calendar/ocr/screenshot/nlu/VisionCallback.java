/*
 * Listener passed to VisionManagerClient.connect in OcrEvent.getTextFromBitmapUriOld, carrying
 * that request's bitmap, width, start time, layout flag and callback. onReleased hands the work to
 * a new ImageAnalysisTask on the shared thread pool. onPrepared instead disconnects the client and
 * reports -11.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.zalmeren.vision.common.EngineListener;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

final class VisionCallback implements EngineListener {
    final OcrEvent ocrEvent;
    final boolean useLayoutAnalysis;
    final Bitmap bitmap;
    final long startTime;
    final AnalyseCallback analyseCallback;
    /**
     * Pixel width of the bitmap copy; ImageAnalysisTask's centre and right-edge timestamp filters
     * scale from it.
     */
    final int width;
    final Context context;
    final Uri uri;

    VisionCallback(OcrEvent ocrEvent, boolean useLayoutAnalysis, Bitmap bitmap, long startTime, AnalyseCallback analyseCallback, int width, Context context, Uri uri) {
        this.ocrEvent = ocrEvent;
        this.useLayoutAnalysis = useLayoutAnalysis;
        this.bitmap = bitmap;
        this.startTime = startTime;
        this.analyseCallback = analyseCallback;
        this.width = width;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void onPrepared() {
        // Disconnects and clears the client so that neither ImageAnalysisTask nor destroyAiClient
        // finds it later.
        if (OcrEvent.getVisionClient(ocrEvent) != null) {
            CalendarLog.logInfoDetail(OcrEvent.TAG, " onServiceDisconnect destroy mVisionClient");
            OcrEvent.getVisionClient(ocrEvent).disconnect();
            OcrEvent.clearVisionClient(ocrEvent);
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent().putExtra("ocr_data", bundle);
        OcrEvent.sOcrTime = (int) (System.currentTimeMillis() - startTime);
        // -11 matches VISION_CLIENT_ERROR_CODE; the elapsed time is recorded first.
        analyseCallback.onError(-11, "ExecutionException in ocr thread", intent, ocrEvent);
    }

    @Override
    public void onReleased() {
        // Runs on ThreadPoolManager's pool, so this listener callback returns immediately.
        ThreadPoolManager.getInstance().execute(new ImageAnalysisTask(this));
    }
}

/*
 * Background step of the older image path: ImageAnalysisTask submits it and waits up to 20
 * seconds. It computes the NLU title for the filtered text and runs the analysis with flag false,
 * the uri, the merged row strings and the category as a string. It then destroys the LLM and NLU
 * clients whether or not the analysis ran or succeeded.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import java.util.ArrayList;

import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.calendar.common.utils.CalendarLog;
import llm.log.LlmSdkLogger;

final class NluResultTask implements Runnable {
    final ImageAnalysisTask imageAnalysisTask;
    final String text;
    final ArrayList lineTexts;
    final int imageCategoray;

    NluResultTask(ImageAnalysisTask imageAnalysisTask, String text, ArrayList lineTexts, int imageCategoray) {
        this.imageAnalysisTask = imageAnalysisTask;
        this.text = text;
        this.lineTexts = lineTexts;
        this.imageCategoray = imageCategoray;
    }

    @Override
    public void run() {
        boolean success = false;
        // With no analyser, success stays false and only the cleanup below runs.
        if (imageAnalysisTask.visionCallback.ocrEvent.mNluAnalyse != null) {
            String nluTextType = OcrEvent.getNluTextTypeOf(imageAnalysisTask.visionCallback.ocrEvent, imageAnalysisTask.visionCallback.context, imageAnalysisTask.visionCallback.ocrEvent.mNluServiceClient, text);
            success = imageAnalysisTask.visionCallback.ocrEvent.mNluAnalyse.analyseText(imageAnalysisTask.visionCallback.context, text,
                    imageAnalysisTask.visionCallback.ocrEvent.mLlmServiceClient, imageAnalysisTask.visionCallback.ocrEvent.mNluServiceClient, imageAnalysisTask.visionCallback.analyseCallback, imageAnalysisTask.visionCallback.uri,
                    lineTexts, String.valueOf(imageCategoray), nluTextType, false, imageAnalysisTask.visionCallback.ocrEvent);
        }
        CalendarLog.logInfoDetail(OcrEvent.TAG, " AnalyseEventText create event 1 " + success);
        // The clients are destroyed even when success is false; the OcrEvent fields keep their
        // references.
        if (imageAnalysisTask.visionCallback.ocrEvent.mLlmServiceClient != null) {
            imageAnalysisTask.visionCallback.ocrEvent.mLlmServiceClient.destroy();
        }
        if (imageAnalysisTask.visionCallback.ocrEvent.mNluServiceClient != null) {
            imageAnalysisTask.visionCallback.ocrEvent.mNluServiceClient.destroy();
        }
    }
}

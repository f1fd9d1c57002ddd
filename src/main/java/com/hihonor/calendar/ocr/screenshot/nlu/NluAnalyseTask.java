package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;

import java.util.ArrayList;

/**
 * Text-only analysis. It passes no uri, an empty line list, an empty category string and the flag
 * false; the NLU title is computed beforehand by the caller.
 */
final class NluAnalyseTask implements Runnable {
    final ServiceConnectCallback serviceConnectCallback;
    final Context context;
    final String text;
    final AnalyseCallback analyseCallback;
    final ArrayList arrayList;
    final String nluTextType;

    NluAnalyseTask(ServiceConnectCallback serviceConnectCallback, Context context, String text, AnalyseCallback analyseCallback, ArrayList newArrayList, String nluTextType) {
        this.serviceConnectCallback = serviceConnectCallback;
        this.context = context;
        this.text = text;
        this.analyseCallback = analyseCallback;
        this.arrayList = newArrayList;
        this.nluTextType = nluTextType;
    }

    @Override
    public void run() {
        OcrEvent ocrEvent = serviceConnectCallback.ocrEvent;
        ocrEvent.mNluAnalyse.analyseText(context, text,
                ocrEvent.mLlmServiceClient, ocrEvent.mNluServiceClient, analyseCallback, null,
                arrayList, "",
                nluTextType, false, ocrEvent);
    }
}

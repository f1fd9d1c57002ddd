/*
 * Runnable that takes the NLU service through its steps, in one of two forms chosen by the
 * constructor. The text-only form calls OcrNluAnalyser.analyseText once. The staged form either
 * starts image recognition after NLU init, or analyses text under a 20-second guard with a
 * fallback, or tears the NLU client down. Both forms reach OcrEvent only through the
 * ServiceConnectCallback they hold.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import unnamed.CalendarHelper;

/**
 * Text-only analysis. It passes no uri, an empty line list, an empty category string and the flag
 * false; the NLU title is computed beforehand by the caller. Built with a mode and stage instead,
 * it runs one step of the NLU service's life (see runStage).
 */
final class NluAnalyseTask implements Runnable {
    final ServiceConnectCallback serviceConnectCallback;
    final Context context;
    final String text;
    final AnalyseCallback analyseCallback;
    /**
     * Raw list passed straight to analyseText as the line list; null in the staged form.
     */
    final ArrayList arrayList;
    final String nluTextType;
    final int mode;
    final int stage;
    final Uri imageUri;
    /**
     * Set only by the staged constructor; run() dispatches on it.
     */
    final boolean staged;

    /**
     * Text-only form: mode and stage are set to 0 but never read, because staged is false.
     */
    NluAnalyseTask(ServiceConnectCallback serviceConnectCallback, Context context, String text, AnalyseCallback analyseCallback, ArrayList newArrayList, String nluTextType) {
        this.serviceConnectCallback = serviceConnectCallback;
        this.context = context;
        this.text = text;
        this.analyseCallback = analyseCallback;
        this.arrayList = newArrayList;
        this.nluTextType = nluTextType;
        this.mode = 0;
        this.stage = 0;
        this.imageUri = null;
        this.staged = false;
    }

    /**
     * Staged form: arrayList and nluTextType stay null; stage 2 builds its own line list and
     * title.
     */
    NluAnalyseTask(ServiceConnectCallback owner, int mode, int stage,
            Uri imageUri, Context context, AnalyseCallback callback, String text) {
        this.serviceConnectCallback = owner;
        this.mode = mode;
        this.stage = stage;
        this.imageUri = imageUri;
        this.context = context;
        this.analyseCallback = callback;
        this.text = text;
        this.arrayList = null;
        this.nluTextType = null;
        this.staged = true;
    }

    @Override
    public void run() {
        // The staged form never reaches the text-only path below.
        if (staged) {
            runStage();
            return;
        }
        OcrEvent ocrEvent = serviceConnectCallback.ocrEvent;
        // No uri and an empty category string, so the analyser gets only text and lines.
        ocrEvent.mNluAnalyse.analyseText(context, text,
                ocrEvent.mLlmServiceClient, ocrEvent.mNluServiceClient, analyseCallback, null,
                arrayList, "",
                nluTextType, false, ocrEvent);
    }

    /**
     * mode 0: stage 1 follows a successful NLU init, stage 2 recognises the text. Any other mode
     * destroys the NLU client.
     */
    private void runStage() {
        OcrEvent ocrEvent = serviceConnectCallback.ocrEvent;
        if (mode == 0) {
            // Every mode 0 run marks the NLU service as initialised, even for a stage other than 1
            // or 2, which then does nothing else.
            ocrEvent.mIsNluServiceInit = true;
            if (stage == 1) { // NLU init成功后调用
                CalendarLog.logInfoDetail("OcrEvent", "nluService init success");
                // HnUtils.isAtLeastV picks between the LayoutAnalysisClient path and the older
                // VisionManagerClient path.
                if (HnUtils.isAtLeastV()) {
                    OcrEvent.getTextFromBitmapUriOf(ocrEvent, imageUri, context, analyseCallback);
                } else {
                    OcrEvent.getTextFromBitmapUriOldOf(ocrEvent, imageUri, context, analyseCallback);
                }
            } else if (stage == 2) {
                // NLU analyse
                ArrayList<String> lines = new ArrayList<>();
                // The whole text becomes the single entry of the line list handed on.
                lines.add(text);
                // The NLU title is computed on this thread before the wait starts, and the
                // fallback reuses it.
                String type = OcrEvent.getNluTextTypeOf(ocrEvent, context, ocrEvent.mNluServiceClient, text);
                CalendarHelper.timestamp = System.currentTimeMillis();
                // 获取线程池对象
                ExecutorService threadPool = Executors.newFixedThreadPool(5);
                // 执行线程任务
                NluAnalyseTask bigmodelTask =
                        new NluAnalyseTask(serviceConnectCallback, context, text, analyseCallback, lines, type);
                // The nested task uses the text-only constructor, so it runs analyseText directly
                // and does not come back into runStage.
                Future<?> submittedTask = threadPool.submit(bigmodelTask);
                try {
                    // Up to 20 seconds: interruption gives -200 and a task exception gives -201,
                    // both with flag false and no fallback.
                    submittedTask.get(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) { // 等待的过程中被中断
                    CalendarLog.logErrorDetail("OcrEvent", "InterruptedException in bigmodel thread");
                    Bundle bundle = new Bundle();
                    analyseCallback.onFailure(-200,
                            "InterruptedException in bigmodel thread",
                            new Intent().putExtra("ocr_data", bundle), false, ocrEvent);
                } catch (ExecutionException e) { // 任务执行中抛出异常
                    CalendarLog.logErrorDetail("OcrEvent",
                            "ExecutionException in bigmodel thread" + e.getMessage());
                    Bundle bundle = new Bundle();
                    analyseCallback.onFailure(-201,
                            "ExecutionException in bigmodel thread",
                            new Intent().putExtra("ocr_data", bundle), false, ocrEvent);
                } catch (TimeoutException e) { // 任务执行中发生超时
                    CalendarLog.logErrorDetail("OcrEvent", "TimeoutException in bigmodel thread");
                    // A timeout is reported with 2, not the 1 used by the image paths, and the
                    // text is then analysed again here with flag true and no uri.
                    CalendarReporter.reportEntryResult(SmartScanActivity.sCurrentTitle, 2,
                            -209, 0);
                    ocrEvent.mNluAnalyse.analyseText(context, text,
                            ocrEvent.mLlmServiceClient, ocrEvent.mNluServiceClient, analyseCallback,
                            null, lines, "", type, true, ocrEvent);
                } finally {
                    // Interrupts the nested task if it is still running; the pool is made per call
                    // and shut down here.
                    submittedTask.cancel(true);
                    threadPool.shutdown();
                }
            }
        } else {
            // Any other mode: nothing happens without a client; otherwise the init flag is
            // cleared, so the next getNluAndInit creates and connects a new client.
            if (ocrEvent.mNluServiceClient != null) {
                ocrEvent.mIsNluServiceInit = false;
                ocrEvent.mNluServiceClient.destroy();
            }
        }
    }
}

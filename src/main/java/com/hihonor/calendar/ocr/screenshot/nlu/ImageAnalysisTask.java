/*
 * Runs the rest of the older vision-service path once VisionCallback reports that the engine is
 * ready. It does an optional layout classification of the screenshot, then text detection, then
 * filters the lines into the OcrEvent's shared text buffer, and then runs the NLU and LLM
 * analysis. All inputs come from the VisionCallback it holds, and all output goes into that
 * callback's OcrEvent, where mOcrBuilder and mWraps are cleared and refilled; two runs on one
 * OcrEvent would mix their text if they overlapped. Each early exit reports through
 * AnalyseCallback.onError with an Intent carrying an empty "ocr_data" bundle. The final analysis
 * runs on a pool with a 20-second wait, and on timeout a fallback analysis runs on this thread.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.zalmeren.vision.common.ImageHolder;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.LayoutAnalysisInfo;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.VisionLayoutBlock2;
import com.hihonor.mcs.intelligence.visionkit.data.text.TextLine;
import vision.detect.DetectOptions;
import app.vision.text.TextBlock;
import app.vision.text.TextLine2;
import app.vision.text.VisionText;
import query.NluQuery;
import norlalia.TextDetector;
import unnamed.CalendarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable created by VisionCallback.onReleased; it reads every input from that callback and keeps
 * no state of its own.
 */
class ImageAnalysisTask implements Runnable {
    /**
     * Source of the bitmap, its width, the start time, the layout flag, context, uri, callback and
     * the OcrEvent whose buffers and clients this task uses.
     */
    final VisionCallback visionCallback;

    ImageAnalysisTask(VisionCallback visionCallback) {
        this.visionCallback = visionCallback;
    }

    @Override
    public void run() {
        // 图类型取值与 OcrEvent 中的图类型常量一致：0 聊天，1 票或卡，9 无订单
        VisionResult<LayoutAnalysisInfo> visionResult = null;
        // Stays 9 when layout analysis is skipped, and that value is what NluResultTask and the
        // timeout fallback then receive as the category string.
        int imageCategory = 9;
        List<VisionLayoutBlock2> screen_blocks = new ArrayList<>();
        // userLa is the ability flag from OcrEvent (LLM ability 0 or cloud model enabled). If it
        // is true but no old detector is held, layout analysis is skipped, yet the layout-aware
        // filtering below still runs with category 9, so every block goes through the NLU entity
        // check.
        boolean userLa = visionCallback.useLayoutAnalysis;
        Bitmap copyBitmap = visionCallback.bitmap;
        long startTime = visionCallback.startTime;
        AnalyseCallback callback = visionCallback.analyseCallback;
        if (userLa && OcrEvent.getOldDetector(visionCallback.ocrEvent) != null) {
            // Synchronous layout call on the LayoutAnalysis client that getTextFromBitmapUriOld
            // created; the result carries the image category and the screen blocks.
            visionResult = OcrEvent.getOldDetector(visionCallback.ocrEvent).layoutAnalysisCategorySync(app.image.ImageHolder.wrap(copyBitmap));
            // A null result or payload ends the task with -12, the value of
            // VISION_RESULT_ERROR_CODE, after the elapsed time is stored in the static sOcrTime.
            if (visionResult == null || visionResult.getResult() == null) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                OcrEvent.sOcrTime = (int) (System.currentTimeMillis() - startTime);
                callback.onError(-12, "visionResult is null", intent, visionCallback.ocrEvent);
                return;
            }
            LayoutAnalysisInfo layoutInfo = visionResult.getResult();
            imageCategory = layoutInfo.getImageCategory();
            screen_blocks = layoutInfo.getScreenBlocks();
            CalendarLog.logInfoDetail(OcrEvent.TAG, " imageCategoray: " + imageCategory);
            // The old detector serves only this one call, so it is closed and cleared here;
            // destroyAiClient then has no detector of this kind left to close.
            if (OcrEvent.getOldDetector(visionCallback.ocrEvent) != null) {
                OcrEvent.getOldDetector(visionCallback.ocrEvent).close();
                OcrEvent.clearOldDetector(visionCallback.ocrEvent);
            }
            // Non-chat screen blocks are renumbered by list index from 0; chat images (category 0)
            // are not renumbered.
            if (screen_blocks != null && imageCategory != 0) {
                for (int i = 0; i < screen_blocks.size(); i++) {
                    screen_blocks.get(i).setBlockId(i);
                }
            }
        }

        // Builds the detector options and runs text detection synchronously into ocr_event_text;
        // the detector is released right after, whatever the result code.
        DetectOptions.Builder baseBuilder = new DetectOptions.Builder();
        baseBuilder.setTrackingDetectType();
        baseBuilder.enableLanguage();
        DetectOptions detectOptions = new DetectOptions(baseBuilder);
        TextDetector textDetector = new TextDetector(detectOptions);
        ImageHolder imageHolder = ImageHolder.create(copyBitmap);
        VisionText ocr_event_text = new VisionText();
        int result = textDetector.detectText(imageHolder, ocr_event_text);
        textDetector.release();
        // The vision client connection is no longer needed after detection, so it is disconnected
        // and cleared before the result is checked, on success and failure alike.
        if (OcrEvent.getVisionClient(visionCallback.ocrEvent) != null) {
            CalendarLog.logInfoDetail(OcrEvent.TAG, "get result destroy mVisionClient");
            OcrEvent.getVisionClient(visionCallback.ocrEvent).disconnect();
            OcrEvent.clearVisionClient(visionCallback.ocrEvent);
        }
        // A non-zero detection code is passed unchanged as the onError code.
        if (result != 0) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent().putExtra("ocr_data", bundle);
            OcrEvent.sOcrTime = (int) (System.currentTimeMillis() - startTime);
            callback.onError(result, "ocr textDetector error", intent,
                    visionCallback.ocrEvent);
            return;
        }
        // sOcrTime is in milliseconds from startTime, which was taken before the vision client was
        // connected, to the end of text detection.
        OcrEvent.sOcrTime = (int) (System.currentTimeMillis() - startTime);
        // Only a log; the 500-character cap is enforced block by block below.
        if (ocr_event_text.getValue().length() > 500) {
            CalendarLog.logWarnMessage(OcrEvent.TAG, "500 more words");
        }
        CalendarLog.logInfoDetail(OcrEvent.TAG, "ocrTotalImageType:" + ocr_event_text.getImageType());
        List<TextBlock> blocks = ocr_event_text.getBlocks();
        ArrayList<TextLine> totalLineList = new ArrayList<TextLine>();
        // Resets the OcrEvent's shared buffers so that text from an earlier run does not carry
        // into this one.
        visionCallback.ocrEvent.mOcrBuilder.replace(0, visionCallback.ocrEvent.mOcrBuilder.length(), "");
        visionCallback.ocrEvent.mWraps.clear();
        int blockSize = blocks.size();
        CalendarLog.logInfoDetail(OcrEvent.TAG, " AnalyseEventText blocks: " + blockSize);
        // No text blocks ends the task with -13; sOcrTime was already set above.
        if (blockSize == 0) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent().putExtra("ocr_data", bundle);
            callback.onError(-13, "ocr block size is 0", intent, visionCallback.ocrEvent);
            return;
        }
        // totalSb only measures how much text has been taken. Each line adds its text plus "\n",
        // and each block adds one more "\n", so the cap counts these separators too: a block with
        // one 10-character line adds 12 characters.
        StringBuilder totalSb = new StringBuilder();
        int lineCount = 0;
        double totalLineHeight = 0;
        // First pass: copies every line (value and corner points) into totalLineList for row
        // merging, and sums the line heights for the average.
        for (int i = 0; i < blocks.size(); i++) {
            TextBlock recognizeText = blocks.get(i);
            List<TextLine2> textlines = recognizeText.getLines();

            Iterator<TextLine2> textLineIterator = textlines.iterator();
            // 最多处理 500 字
            if (totalSb.length() + recognizeText.getValue().length() > 500) {
                CalendarLog.logWarnMessage(OcrEvent.TAG, "500 more words, ignore.... ");
                break;
            }
            while (textLineIterator.hasNext()) {
                lineCount++;
                TextLine2 textLine = textLineIterator.next();
                // Corner points are read in the order top-left, top-right, bottom-right,
                // bottom-left; a line's height is the bottom-left y minus the top-left y.
                Point lt = textLine.getCornerPoints()[0];
                Point rt = textLine.getCornerPoints()[1];
                Point rb = textLine.getCornerPoints()[2];
                Point lb = textLine.getCornerPoints()[3];
                int top = lt.y;
                int bottom = lb.y;
                totalSb.append(textLine.getValue());
                totalSb.append("\n");
                TextLine totalTextLine = new TextLine();
                totalTextLine.setValue(textLine.getValue());
                totalTextLine.setCornerPoints(textLine.getCornerPoints());
                totalLineList.add(totalTextLine);
                int height = bottom - top;
                totalLineHeight += height;
            }
            // 记录每个块结尾的换行位置
            visionCallback.ocrEvent.mWraps.add(totalSb.length());
            // The offset recorded just before this append is exactly where this "\n" lands, which
            // is what the replacement loop below relies on.
            totalSb.append("\n");
        }
        // 将块结尾的换行替换为空格
        int totalSbSize = visionCallback.ocrEvent.mWraps.size();
        // Replacing one character with one character keeps the length, so every recorded offset
        // stays valid while the loop runs.
        for (int i = 0; i < totalSbSize; i++) {
            int a = visionCallback.ocrEvent.mWraps.get(i);
            totalSb.replace(a, a + 1, " ");
        }
        double average = 0;
        //总的行高除以总的行数
        average = totalLineHeight / (lineCount * 1.0);
        // combineLines sorts totalLineList in place and merges lines whose top edges lie within 10
        // px into one row; lineTexts keeps those row strings for the analyser, whatever the
        // filters below drop.
        List<TextLine> combine = OcrEvent.combineLines(visionCallback.ocrEvent, totalLineList);
        ArrayList<String> lineTexts = new ArrayList<>();
        for (TextLine textLine : combine) {
            lineTexts.add(textLine.getValue());
            textLine.getValue();
        }

        // Button and menu labels; a line counts as one only when it has at most 20 characters and
        // contains one of these (see OcrEvent.isContainsKeyWordsFromList).
        ArrayList<String> keyWords =
                new ArrayList<>(Arrays.asList("订餐", "购乘意险", "二维码检票", "领券订酒店", "发票/报销",
                        "再次预订", "删除订单", "查看行程", "如何申请退款", "高铁订餐", "共享车票",
                        "一键续住", "发票/报销", "取消订单", "修改订单", "联系酒店",
                        "地图/交通", "酒店服务", "联系酒店", "设置服务", "地图",
                        "特惠打车", "开发票", "我要申请退款",
                        "我想延迟退房", "如何评价酒店", "打车", "联系店家", "查看发票"));
        Context context = visionCallback.context;
        // Without layout analysis, every non-empty merged row is kept, with each "<" and ">"
        // turned into a space and "※" appended as a row separator. Example: "<返回 14:00" becomes "
        // 返回 14:00※".
        if (!userLa) {
            for (TextLine textLine : combine) {
                String value = textLine.getValue();
                if (!TextUtils.isEmpty(value)) {
                    Matcher matcher = OcrEvent.getFirstFilterPattern().matcher(value);
                    value = matcher.replaceAll(" ");
                    matcher = OcrEvent.getSecondFilterPattern().matcher(value);
                    value = matcher.replaceAll(" ");
                    visionCallback.ocrEvent.mOcrBuilder.append(value);
                    visionCallback.ocrEvent.mOcrBuilder.append("※");
                }
            }
        } else {
            // Category 1 goes to the last else branch. Categories 2, 3, 4, 5, 7 and 8 use merged
            // rows with the button filter. All others, such as 0, 6 and 9, use the per-block rules
            // below.
            if (imageCategory != 1) {
                if (imageCategory == 2 || imageCategory == 3
                        || imageCategory == 4 || imageCategory == 5
                        || imageCategory == 7 || imageCategory == 8) {
                    for (TextLine textLine : combine) {
                        //通过类型过滤不进行关键词过滤
                        if (imageCategory != 8) {
                            if (OcrEvent.containsKeyWords(visionCallback.ocrEvent, textLine.getValue(), keyWords)) {
                                CalendarLog.logDebugPrefixed(OcrEvent.TAG, " fliter text because button words: " + textLine.getValue());
                                continue;
                            }
                        }
                        String value = textLine.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            Matcher matcher = OcrEvent.getFirstFilterPattern().matcher(value);
                            value = matcher.replaceAll(" ");
                            matcher = OcrEvent.getSecondFilterPattern().matcher(value);
                            value = matcher.replaceAll(" ");
                            visionCallback.ocrEvent.mOcrBuilder.append(value);
                            visionCallback.ocrEvent.mOcrBuilder.append("※");
                        }
                    }
                } else {
                    //过滤规则
                    int matchTimeEntityNum = 0;
                    // Per-block pass over the raw OCR blocks instead of merged rows, so block
                    // boundaries survive as "¶" marks; matchTimeEntityNum counts the blocks whose
                    // NLU entities include a time.
                    for (int i = 0; i < blocks.size(); i++) {
                        TextBlock recognizeText = blocks.get(i);
                        List<TextLine2> textLines = recognizeText.getLines();

                        int blockId = recognizeText.getBlockId();

                        Iterator<TextLine2> textLineIterator = textLines.iterator();
                        // 最多处理 500 字
                        if (visionCallback.ocrEvent.mOcrBuilder.length() + recognizeText.getValue().length() > 500) {
                            CalendarLog.logWarnMessage(OcrEvent.TAG, "500 more words, ignore.... ");
                            break;
                        }
                        Point lt = recognizeText.getCornerPoints()[0];
                        Point rt = recognizeText.getCornerPoints()[1];
                        Point rb = recognizeText.getCornerPoints()[2];
                        Point lb = recognizeText.getCornerPoints()[3];
                        // Block bounds are built from the top-left x and y, the bottom-right x and
                        // the bottom-left y.
                        Rect recognizeTextBounds = new Rect(lt.x, lt.y, rb.x, lb.y);
                        // Chat images (category 0) skip the NLU entity check and keep every block.
                        if (imageCategory != 0) {
                            for (VisionLayoutBlock2 screenBlock : screen_blocks == null
                                    ? new ArrayList<VisionLayoutBlock2>() : screen_blocks) {
                                lt = screenBlock.getCornerPoints()[0];
                                rt = screenBlock.getCornerPoints()[1];
                                rb = screenBlock.getCornerPoints()[2];
                                lb = screenBlock.getCornerPoints()[3];
                                Rect textLineBounds = new Rect(lt.x, lt.y, rb.x, rb.y);
                                OcrEvent.overlapRects(recognizeTextBounds, textLineBounds);
                            }
                            // 通过NLU实体判断当前块是否包含时间或地点
                            String text = recognizeText.getValue();
                            // The block text goes to the NLU client as JSON built by Gson from an
                            // NluQuery stamped with the current time; getEntity runs synchronously
                            // on this thread, once per block.
                            NluQuery query = new NluQuery();
                            query.setTimestamp(String.valueOf(System.currentTimeMillis()));
                            query.setText(text);
                            String queryJson = new Gson().toJson(query);
                            long queryStartTime = System.currentTimeMillis();
                            String entity = visionCallback.ocrEvent.mNluServiceClient.getEntity(queryJson);
                            long queryEndTime = System.currentTimeMillis();
                            boolean containerTimeOrLocation = false;
                            // An empty reply, or one that fails to parse, leaves
                            // containerTimeOrLocation false and so drops the block. Only the
                            // presence of "time" or "location" keys under "entity" matters, not
                            // their values.
                            if (!TextUtils.isEmpty(entity)) {
                                try {
                                    JSONObject jsonObj = new JSONObject(entity);
                                    if (jsonObj.has("entity")) {
                                        JSONObject entityJSONObject = jsonObj.getJSONObject("entity");
                                        if (entityJSONObject.has("time")) {
                                            // Only time entities are counted; a block with only a
                                            // location is kept but not counted.
                                            matchTimeEntityNum++;
                                            containerTimeOrLocation = true;
                                        }
                                        if (entityJSONObject.has("location")) {
                                            containerTimeOrLocation = true;
                                        }
                                    }

                                } catch (JSONException e) {
                                    CalendarLog.logErrorDetail(OcrEvent.TAG, "JSONException in textDetector image");
                                }
                            }
                            CalendarLog.logInfoDetail(OcrEvent.TAG, " isContainTimeOrLocation: " + containerTimeOrLocation);
                            // The continue below acts on the outer block loop, so a rejected block
                            // adds neither its lines nor its "¶" mark.
                            if (!containerTimeOrLocation) {
                                //当前识别区域不包含获取地点，时间实体则不显示其中某一块区域的文字
                                continue;
                            }
                        }

                        while (textLineIterator.hasNext()) {
                            TextLine2 textLine = textLineIterator.next();
                            lt = textLine.getCornerPoints()[0];
                            rt = textLine.getCornerPoints()[1];
                            rb = textLine.getCornerPoints()[2];
                            lb = textLine.getCornerPoints()[3];
                            // Per line: the height is computed as in the first pass, left is the
                            // mean x of the two bottom corners (the bottom edge's centre), right
                            // is the top-right x, and slop is the top edge's rise over run, or 0
                            // when either of them is zero.
                            int height = lb.y - lt.y;
                            double left = (rb.x + lb.x) / 2.0;
                            double right = rt.x;
                            double slop;
                            if (Math.abs(rt.y - lt.y) > 0 && Math.abs(rt.x - lt.x) > 0) {
                                slop = Math.abs(rt.y - lt.y) / (Math.abs(rt.x - lt.x) * 1.0);
                            } else {
                                slop = 0;
                            }

                            // The filters are tried in order and the first match drops the line; a
                            // lone "<" in block 0 is checked first.
                            if (blockId == 0 && TextUtils.equals("<", textLine.getValue())) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "flliter text '<'");
                                continue;
                            } else if (height < (average * 0.7)) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "filter text because of height");
                                continue;
                            } else if (textLines.size() == 1
                                    && (Math.abs(visionCallback.width * 0.5 - left) < (visionCallback.width * 0.02))
                                    && imageCategory == 0
                                    && (height < (average * 0.9) || OcrEvent.match(textLine.getValue()))) {

                                CalendarLog.logInfoDetail(OcrEvent.TAG, "filter text because of center timestap");
                                continue;
                            } else if (textLines.size() == 1 && OcrEvent.containsKeyWords(visionCallback.ocrEvent, textLine.getValue(), keyWords)) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "fliter text because button words");
                                continue;
                            } else if (right > (visionCallback.width * 0.95)
                                    && imageCategory == 0 && OcrEvent.match(textLine.getValue())) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "filter text because of right timestap");
                                continue;
                            } else if (slop > (0.9 / 2.5)) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "fliter text because of slop.");
                                continue;
                            } else if (textLines.size() <= 1 && TextUtils.equals("+", textLine.getValue())) {
                                CalendarLog.logInfoDetail(OcrEvent.TAG, "flliter text +");
                                continue;
                            }
                            //缓存最新的ocr识别结果
                            visionCallback.ocrEvent.mOcrBuilder.append(textLine.getValue());
                            visionCallback.ocrEvent.mOcrBuilder.append("※");
                        }
                        // 段落结束标记
                        visionCallback.ocrEvent.mOcrBuilder.append("¶");
                    }
                    // More than 8 time-bearing blocks opens the screenshot in the photo editor and
                    // ends with -14, with no text analysis. Example: nine such blocks trigger
                    // this; eight do not.
                    if (matchTimeEntityNum > 8) {
                        OcrEvent.launchEditor(visionCallback.ocrEvent, context, visionCallback.uri);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent().putExtra("ocr_data", bundle);
                        callback.onError(-14, "time entity is too much", intent, visionCallback.ocrEvent);
                        return;
                    }
                }
            } else {
                // Category 1 (ticket or card): merged rows with the button filter and the same "<"
                // and ">" replacement.
                for (TextLine textLine : combine) {
                    if (imageCategory != 8) {
                        if (OcrEvent.containsKeyWords(visionCallback.ocrEvent, textLine.getValue(), keyWords)) {
                            CalendarLog.logDebugPrefixed(OcrEvent.TAG, " fliter text because button words: " + textLine.getValue());
                            continue;
                        }
                    }
                    String value = textLine.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        Matcher matcher = OcrEvent.getFirstFilterPattern().matcher(value);
                        value = matcher.replaceAll(" ");
                        matcher = OcrEvent.getSecondFilterPattern().matcher(value);
                        value = matcher.replaceAll(" ");
                        visionCallback.ocrEvent.mOcrBuilder.append(value);
                        visionCallback.ocrEvent.mOcrBuilder.append("※");
                    }
                }
            }
        }

        // ocrText is the filtered text, which may be empty when every line was dropped;
        // CalendarHelper.nowMillis is stamped right before the analysis starts.
        String ocrText = visionCallback.ocrEvent.mOcrBuilder.toString();
        CalendarHelper.nowMillis = System.currentTimeMillis();
        // A fresh pool is made for this run and shut down in finally.
        ExecutorService startThreadPool = Executors.newFixedThreadPool(5);
        Future<?> future = startThreadPool.submit(new NluResultTask(this, ocrText, lineTexts, imageCategory));
        try {
            // Waits at most 20 seconds for NluResultTask, which runs the analysis with flag false
            // and then destroys the LLM and NLU clients.
            future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CalendarLog.logErrorDetail(OcrEvent.TAG, "InterruptedException in bigmodel thread");
            Bundle bundle = new Bundle();
            callback.onFailure(-200,
                    "InterruptedException in bigmodel thread 1",
                    new Intent().putExtra("ocr_data", bundle), false, visionCallback.ocrEvent);
        } catch (ExecutionException e) {
            CalendarLog.logErrorDetail(OcrEvent.TAG, "ExecutionException in bigmodel thread 1 " + e.getMessage());
            Bundle bundle = new Bundle();
            callback.onFailure(-201, "ExecutionException in bigmodel thread",
                    new Intent().putExtra("ocr_data", bundle), false, visionCallback.ocrEvent);
        } catch (TimeoutException e) {
            CalendarLog.logErrorDetail(OcrEvent.TAG, "TimeoutException in bigmodel thread");
            CalendarReporter.reportEntryResult(SmartScanActivity.sCurrentTitle, 1, -209, 0);
            String smallModelTitle = OcrEvent.getNluTextTypeOf(visionCallback.ocrEvent, context, visionCallback.ocrEvent.mNluServiceClient, ocrText);
            visionCallback.ocrEvent.mNluAnalyse.analyseText(visionCallback.context, ocrText,
                    visionCallback.ocrEvent.mLlmServiceClient, visionCallback.ocrEvent.mNluServiceClient, visionCallback.analyseCallback, visionCallback.uri,
                    lineTexts, String.valueOf(imageCategory),
                    smallModelTitle, true, visionCallback.ocrEvent);
        } finally {
            // cancel(true) interrupts the task if it is still running and has no effect once it
            // has finished.
            future.cancel(true);
            startThreadPool.shutdown();
        }
    }



}

/*
 * Turns a screenshot into filtered text for calendar analysis. getNluAndInit creates the LLM
 * ability checker and the NLU client and connects the NLU client. ServiceConnectCallback then
 * calls getTextFromBitmapUri, which does layout classification, text recognition, filtering and
 * analysis inline, or getTextFromBitmapUriOld, which only connects a VisionManagerClient and
 * leaves the rest to VisionCallback and ImageAnalysisTask. Both paths fill mOcrBuilder with rows
 * ended by "※" (blocks ended by "¶" under the per-block rules) and run OcrNluAnalyser.analyseText
 * with a 20-second limit and a fallback. The static accessors let those package classes reach
 * private members; destroyAiClient releases the remaining clients.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import app.calendar.util.DisplayUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.zalmeren.vision.internal.VisionManagerClient;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.LayoutAnalysis;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.LayoutAnalysisManager;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Paragraph;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.data.text.TextBlock;
import com.hihonor.mcs.intelligence.visionkit.data.text.TextLine;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutBlock;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.voicekit.nlu.NluClient;
import engine.AIEngineConfiguration;
import vision.layout.LayoutAnalysisClient;
import layout.TextDetectClient;
import llm.log.LlmSdkLogger;
import unnamed.CalendarHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrEvent {
    /**
     * Log tag shared by the helper classes of this package.
     */
    static final String TAG = "OcrEvent";

    /**
     * 图类型，聊天
     */
    private static final int CHAT_TYPE = 0;

    /**
     * 图类型，票或卡
     */
    private static final int CARD_TYPE = 1;

    /**
     * 图类型，other_universal_type
     */
    private static final int OTHER_UNIVERSAL_TYPE = 2;

    /**
     * 图类型，火车通知
     */
    private static final int TRAIN_NOTIFY_TYPE = 3;

    /**
     * 图类型，酒店
     */
    private static final int HOTL_TYPE = 4;

    /**
     * 图类型，航班
     */
    private static final int AIRLINE_TYPE = 5;
    /**
     * 图类型，电影
     */
    private static final int MOVIE_TYPE = 6;
    /**
     * 图类型，other_order_type
     */
    private static final int OTHER_ORDER_TYPE = 7;
    /**
     * 图类型,message_type
     */
    private static final int MESSAGE_TYPE = 8;
    /**
     * 图类型,no_order_type
     */
    private static final int NO_ORDER_TYPE = 9;

    /**
     * Same limit that ImageAnalysisTask checks, with a literal 8, against the count of
     * time-bearing blocks.
     */
    private static final int MAX_TIME_ENTITY_NUM = 8;

    private static final int MAX_SCREEN_NUM = 15;

    /**
     * Created in getNluAndInit; its checkAbility result decides whether layout analysis and
     * layout-aware filtering run.
     */
    PluginAbilityChecker mLlmServiceClient;
    /**
     * Created and connected in getNluAndInit; used for domain classification, entity queries and
     * analysis, and destroyed after each analysis.
     */
    NluClient mNluServiceClient;
    /**
     * Set true by every NluAnalyseTask mode 0 run and false when another mode destroys the client;
     * while it is true, getNluAndInit neither creates nor connects a client.
     */
    boolean mIsNluServiceInit = false;
    boolean mIsLlmServiceInit = false;
    /**
     * Static, so the most recent run in the process sets it; it holds milliseconds from the start
     * time to the end of text recognition or to an early failure.
     */
    public static int sOcrTime = 0;
    /**
     * Filtered text of the current run; cleared at the start of each recognition and read once as
     * ocrText.
     */
    StringBuilder mOcrBuilder = new StringBuilder();
    /**
     * Offsets in the run's scratch buffer where each block's closing "\n" was written.
     */
    ArrayList<Integer> mWraps = new ArrayList<>();
    OcrNluAnalyser mNluAnalyse = new OcrNluAnalyser();
    /**
     * Held from its creation in getTextFromBitmapUriOld until ImageAnalysisTask closes it after
     * one layout call.
     */
    private LayoutAnalysis mOldDetector;
    /**
     * Held only around the layout call in getTextFromBitmapUri, or until destroyAiClient when that
     * call is skipped.
     */
    private LayoutAnalysisClient mDetector;
    private VisionManagerClient mVisionClient;

    /**
     * Codes reported through AnalyseCallback.onError; the call sites pass the same numbers as
     * literals.
     */
    private static final int VISION_CLIENT_ERROR_CODE = -11;
    private static final int VISION_RESULT_ERROR_CODE = -12;
    private static final int BLOCK_ERROR_CODE = -13;
    private static final int TIME_ENITY_ERROR_CODE = -14;
    private static final int BITMAP_ERROR_CODE = -10;
    /**
     * Each "<" and ">" is replaced by a space in rows that go through the merged-row branches.
     */
    private static final Pattern FLITER_PATTER_FIRST = Pattern.compile("<");
    private static final Pattern FLITER_PATTER_SECOND = Pattern.compile(">");

    // 供同包回调类访问的方法
    static LayoutAnalysisClient getDetector(OcrEvent event) {
        return event.mDetector;
    }

    static LayoutAnalysis getOldDetector(OcrEvent event) {
        return event.mOldDetector;
    }

    static VisionManagerClient getVisionClient(OcrEvent event) {
        return event.mVisionClient;
    }

    static void clearOldDetector(OcrEvent event) {
        event.mOldDetector = null;
    }

    static void clearVisionClient(OcrEvent event) {
        event.mVisionClient = null;
    }

    static List<TextLine> combineLines(OcrEvent event, ArrayList<TextLine> list) {
        return event.combineTextLines(list);
    }

    static String getNluTextTypeOf(OcrEvent event, Context context, NluClient nluServiceClient, String text) {
        return event.getNluTextType(context, nluServiceClient, text);
    }

    static void getTextFromBitmapUriOf(OcrEvent event, Uri uri, Context context, AnalyseCallback callback) {
        event.getTextFromBitmapUri(uri, context, callback);
    }

    static void getTextFromBitmapUriOldOf(OcrEvent event, Uri uri, Context context, AnalyseCallback callback) {
        event.getTextFromBitmapUriOld(uri, context, callback);
    }

    static boolean containsKeyWords(OcrEvent event, String text, ArrayList<String> keyWords) {
        return event.isContainsKeyWordsFromList(text, keyWords);
    }

    static void launchEditor(OcrEvent event, Context context, Uri uri) {
        event.launchPhotoEditorAcivity(context, uri);
    }

    static Pattern getFirstFilterPattern() {
        return FLITER_PATTER_FIRST;
    }

    static Pattern getSecondFilterPattern() {
        return FLITER_PATTER_SECOND;
    }

    static void overlapRects(Rect rect1, Rect rect2) {
        calculateOverlap(rect1, rect2);
    }

    /**
     * Returns intersection over union as a percentage, or 0 when the rectangles do not meet, since
     * setIntersect then returns false. Example: (0,0,10,10) and (5,0,15,10) intersect in 5×10 =
     * 50, the union is 100 + 100 − 50 = 150, giving 33.3.
     */
    private static double calculateOverlap(Rect rect1, Rect rect2) {
        Rect intersectRect = new Rect();

        if (intersectRect.setIntersect(rect1, rect2)) {
            int intersectArea = intersectRect.width() * intersectRect.height();

            int rect1Area = rect1.width() * rect1.height();
            int rect2Area = rect2.width() * rect2.height();

            return (double) intersectArea / (rect1Area + rect2Area - intersectArea) * 100;
        }

        return 0;
    }

    /**
     * Sorts the list in place by top-left corner (y, then x) and groups the lines into rows. Each
     * row becomes a new TextLine with the first line's corner points and a value that joins the
     * row's values in x order, each followed by a space. Example: "B" at (300,100) and "A" at
     * (20,105) form one row "A B ".
     */
    private List<TextLine> combineTextLines(List<TextLine> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                TextLine textLine1 = (TextLine) o1;
                TextLine textLine2 = (TextLine) o2;
                if (textLine1.getCornerPoints() != null && textLine2.getCornerPoints() != null &&
                        textLine1.getCornerPoints().length != 0 && textLine2.getCornerPoints().length != 0) {
                    if (textLine1.getCornerPoints()[0].y != textLine2.getCornerPoints()[0].y) {
                        return Integer.compare(textLine1.getCornerPoints()[0].y, textLine2.getCornerPoints()[0].y);
                    } else {
                        return Integer.compare(textLine1.getCornerPoints()[0].x, textLine2.getCornerPoints()[0].x);
                    }
                }
                return -1;
            }
        });


        ArrayList<TextLine> result = new ArrayList<>();
        TextLine currentTextLine = null;
        List<TextLine> currentLineTextLines = new ArrayList<>();

        int listSize = list.size();
        int itemCount = 0;
        // 遍历 TextLine 对象列表
        for (TextLine textLine : list) {
            // 如果当前行的 y 坐标与当前行的 y 坐标差距小于或等于 10，则将当前 TextLine 对象添加到当前行的文本行列表中
            if (currentTextLine != null && Math.abs(textLine.getCornerPoints()[0].y - currentTextLine.getCornerPoints()[0].y) <= 10) {
                currentLineTextLines.add(textLine);
                // This running value is overwritten when the row is flushed, which rebuilds it in
                // x order.
                currentTextLine.setValue(currentTextLine.getValue() + " " + textLine.getValue());
            } else {
                // 如果当前行的文本行列表不为空，则将当前行的文本行列表按照 x 坐标从小到大的顺序排序，然后将它们合并为一个 TextLine 对象
                if (currentTextLine != null) {
                    // The previous row is flushed before a new one opens: its lines are re-sorted
                    // by x and joined with trailing spaces.
                    Collections.sort(currentLineTextLines, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            TextLine textLine1 = (TextLine) o1;
                            TextLine textLine2 = (TextLine) o2;
                            return Integer.compare(textLine1.getCornerPoints()[0].x, textLine2.getCornerPoints()[0].x);
                        }
                    });
                    StringBuilder value = new StringBuilder();
                    for (TextLine line : currentLineTextLines) {
                        value.append(line.getValue()).append(" ");
                    }
                    currentTextLine.setValue(value.toString());
                    result.add(currentTextLine);
                }

                // 创建新的 TextLine 对象，并将其添加到当前行的文本行列表中
                currentTextLine = new TextLine();
                currentTextLine.setValue(textLine.getValue());
                currentTextLine.setCornerPoints(textLine.getCornerPoints());
                currentLineTextLines = new ArrayList<>();
                currentLineTextLines.add(textLine);
            }
            // The last row gets the same x re-sort and trailing space as rows that a later line
            // closed.
            if (itemCount == listSize - 1) {
                Collections.sort(currentLineTextLines, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return Integer.compare(((TextLine) o1).getCornerPoints()[0].x, ((TextLine) o2).getCornerPoints()[0].x);
                    }
                });
                StringBuilder lastValue = new StringBuilder();
                for (TextLine line : currentLineTextLines) {
                    lastValue.append(line.getValue()).append(" ");
                }
                currentTextLine.setValue(lastValue.toString());
                result.add(currentTextLine);
            }
            itemCount++;
        }
        // Only an empty input leaves result empty, and then the empty input list itself is
        // returned.
        if (result.size() == 0) {
            return list;
        }
        return result;
    }

    /**
     * Maps the NLU vertical domain of the text to a localized title: "hotelNotify" and
     * "flightNotify" give their string resources, and any other domain, an empty text or a failed
     * call gives "".
     */
    private String getNluTextType(Context context, NluClient nluServiceClient, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String categoryResult = "";
        // A failing call is only logged; categoryResult stays empty, Gson yields null for it, and
        // the title stays "".
        try {
            categoryResult = nluServiceClient.getVerticalDomain(text);
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "error in nlu getVerticalDomain");
        }

        CalendarLog.logInfoDetail(TAG, " categoryResult: " + categoryResult);
        // The reply is read as JSON into AccountRule, and only its domain is used.
        AccountRule accountRule = new Gson().fromJson(categoryResult, AccountRule.class);
        String smallModelTitle = "";
        if (accountRule != null) {
            String domain = accountRule.getdomain();
            CalendarLog.logInfoDetail(TAG, " smallModelTitle: " + smallModelTitle);

            if (TextUtils.equals(domain, "hotelNotify")) {
                smallModelTitle = context.getResources().getString(R.string.nlu_message_hotel);
            } else if (TextUtils.equals(domain, "flightNotify")) {
                smallModelTitle = context.getResources().getString(R.string.nlu_message_flight);
            }
        }
        return smallModelTitle;
    }

    /**
     * 解析图片文字内容
     *
     * @param uri      uri
     * @param context  context
     * @param callback callback
     */
    private void getTextFromBitmapUri(Uri uri, Context context, AnalyseCallback callback) {
        // A null uri does nothing, with no callback at all.
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            try {
                // Loading may throw; IOException, SecurityException and any other exception below
                // all end in onError with -10 and the same message.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                if (bitmap == null) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent().putExtra("ocr_data", bundle);
                    callback.onError(-10, "bitmap is null", intent, this);
                    return;
                }
                // Both the layout engine and the text engine read this mutable ARGB_8888 copy.
                Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int width = copyBitmap.getWidth();
                long startTime = System.currentTimeMillis();
                CalendarLog.logInfoDetail(TAG, "getTextFromBitmapUri mDetector begin");
                boolean ability = false;
                // True when the LLM ability check returns 0 or the cloud model is enabled; it
                // gates layout analysis and selects the layout-aware filtering below.
                ability = mLlmServiceClient.checkAbility(context) == 0
                        || DisplayUtils.isCloudModelEnabled();
                // linkCode is only logged. The client is created even when ability is false; it is
                // then not closed here but left for destroyAiClient.
                int linkCode = -1;
                mDetector = LayoutAnalysisClient.create(context, new HashMap<>());
                linkCode = mDetector.sendEmptyRequest();
                CalendarLog.logInfoDetail(TAG, " linkCode：" + linkCode);
                VisionResult<VisionLayoutInfo> visionResult = null;
                // Defaults to no-order and stays so when ability is false, when layout analysis
                // returns nothing, or when the category is missing.
                int imageCategoray = NO_ORDER_TYPE;
                List<VisionLayoutBlock> screen_blocks = new ArrayList<>();
                if (ability && mDetector != null) {
                    visionResult = mDetector.analyzeLayout(VisionImage.fromBitmap(copyBitmap));
                    if (visionResult != null && visionResult.getResult() != null) {
                        VisionLayoutInfo layoutInfo = visionResult.getResult();
                        if (layoutInfo.getImageCategory() == null) {
                            //识别类型为空
                            imageCategoray = NO_ORDER_TYPE;
                        } else {
                            //识别类型非空
                            imageCategoray = layoutInfo.getImageCategory().getImageCategory();
                        }

                        screen_blocks = layoutInfo.getScreenBlocks();
                    }
                    CalendarLog.logInfoDetail(TAG, " imageCategoray: " + imageCategoray);
                    // The session is closed right after the single layout call.
                    if (mDetector != null) {
                        mDetector.closeSession();
                        mDetector = null;
                    }
                    // Non-chat screen blocks are numbered by list index from 0.
                    if (screen_blocks != null && imageCategoray != CHAT_TYPE) {
                        for (int i = 0; i < screen_blocks.size(); i++) {
                            screen_blocks.get(i).setBlockId(i);
                        }
                    }
                }

                // Text recognition with three engine options passed through as given; the session
                // is closed before the result is checked.
                TextDetectClient detectClient = TextDetectClient.create(context, new HashMap<>());
                VisionImage visionImage = VisionImage.fromBitmap(copyBitmap);
                Bundle engineData = new Bundle();
                engineData.putInt("text_config_language", 2);
                engineData.putInt("text_config_TextShape", 1);
                engineData.putInt("text_config_detect_mode", 0);
                VisionResult<Text> result = detectClient.recognizeText(visionImage, engineData);
                int code = result.getResultCode();
                Text ocr_event_text = result.getResult();
                detectClient.closeSession();
                // A non-zero code or a missing result ends the run with that code through onError,
                // so code 0 with no text reports 0.
                if (code != 0 || ocr_event_text == null) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent().putExtra("ocr_data", bundle);
                    sOcrTime = (int) (System.currentTimeMillis() - startTime);
                    callback.onError(code, "ocr textDetector error", intent,
                            this);
                    return;
                }
                OcrEvent.sOcrTime = (int) (System.currentTimeMillis() - startTime);
                if (ocr_event_text.getValue().length() > 500) {
                    CalendarLog.logWarnMessage(TAG, "500 more words");
                }
                CalendarLog.logInfoDetail(TAG, "ocrTotalImageType:" + ocr_event_text.getImageType());
                List<TextBlock> blocks = ocr_event_text.getBlocks();
                List<TextLine> totalLineList = new ArrayList<TextLine>();
                // Resetting the shared buffers keeps text from an earlier run on this instance out
                // of this one.
                mOcrBuilder.replace(0, mOcrBuilder.length(), "");
                mWraps.clear();
                int blockSize = blocks.size();
                CalendarLog.logInfoDetail(TAG, " AnalyseEventText blocks: " + blockSize);
                if (blockSize == 0) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent().putExtra("ocr_data", bundle);
                    callback.onError(-13, "ocr block size is 0", intent, this);
                    return;
                }
                StringBuilder totalSb = new StringBuilder();
                int lineCount = 0;
                double totalLineHeight = 0;
                // Each block's paragraphs are flattened into one line list. The cap counts the
                // whole block's text against totalSb, whose lines each carry a "\n" and whose
                // blocks carry one more. A block that would pass 500 stops the loop and drops all
                // later blocks.
                for (int i = 0; i < blocks.size(); i++) {
                    TextBlock recognizeText = blocks.get(i);
                    List<Paragraph> paragraphs = recognizeText.getParagraphs();
                    List<TextLine> lineList = new ArrayList<TextLine>();
                    for (Paragraph paragraph : paragraphs) {
                        List<TextLine> textlines = paragraph.getTextLines();
                        lineList.addAll(textlines);
                    }
                    Iterator<TextLine> textLineIterator = lineList.iterator();
                    // 最多处理 500 字
                    if (totalSb.length() + recognizeText.getValue().length() > 500) {
                        CalendarLog.logWarnMessage(TAG, "500 more words, ignore.... ");
                        break;
                    }
                    while (textLineIterator.hasNext()) {
                        lineCount++;
                        TextLine textLine = textLineIterator.next();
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
                    mWraps.add(totalSb.length());
                    totalSb.append("\n");
                }
                // 将块结尾的换行替换为空格
                int totalSbSize = mWraps.size();
                // Replacing one character with one character keeps every later offset valid.
                for (int i = 0; i < totalSbSize; i++) {
                    int a = mWraps.get(i);
                    totalSb.replace(a, a + 1, " ");
                }
                double average = 0;
                //总的行高除以总的行数
                average = totalLineHeight / (lineCount * 1.0);
                // Rows from combineTextLines; their strings go to the analyser as the line list,
                // whatever the filters below drop.
                List<TextLine> combine = combineTextLines(totalLineList);
                ArrayList<String> combineTextLines = new ArrayList<>();
                for (TextLine textLine : combine) {
                    combineTextLines.add(textLine.getValue());
                    textLine.getValue();
                }
                // Button labels, matched only in lines of at most 20 characters.
                ArrayList<String> keyWords =
                        new ArrayList<>(Arrays.asList("订餐", "购乘意险", "二维码检票", "领券订酒店", "发票/报销", "再次预订",
                                "删除订单", "查看行程", "如何申请退款", "高铁订餐", "共享车票", "一键续住",
                                "发票/报销", "取消订单", "修改订单", "联系酒店", "地图/交通", "酒店服务",
                                "联系酒店", "设置服务", "地图", "特惠打车", "开发票", "我要申请退款", "我想延迟退房",
                                "如何评价酒店", "打车", "联系店家", "查看发票"));
                // With ability, the category picks the branch: 1 uses merged rows with the button
                // filter; 2, 3, 4, 5, 7 and 8 use merged rows with the button filter except for 8;
                // all others use per-block rules.
                if (ability) {
                    if (imageCategoray != CARD_TYPE) {
                        if (imageCategoray == OTHER_UNIVERSAL_TYPE || imageCategoray == TRAIN_NOTIFY_TYPE
                                || imageCategoray == HOTL_TYPE || imageCategoray == AIRLINE_TYPE
                                || imageCategoray == OTHER_ORDER_TYPE || imageCategoray == MESSAGE_TYPE) {
                            for (TextLine textLine : combine) {
                                //通过类型过滤不进行关键词过滤
                                if (imageCategoray != MESSAGE_TYPE) {
                                    if (isContainsKeyWordsFromList(textLine.getValue(), keyWords)) {
                                        CalendarLog.logDebugPrefixed(TAG, " fliter text because button words: " + textLine.getValue());
                                        continue;
                                    }
                                }
                                String value = textLine.getValue();
                                if (!TextUtils.isEmpty(value)) {
                                    Matcher matcher = FLITER_PATTER_FIRST.matcher(value);
                                    value = matcher.replaceAll(" ");
                                    matcher = FLITER_PATTER_SECOND.matcher(value);
                                    value = matcher.replaceAll(" ");
                                    mOcrBuilder.append(value);
                                    mOcrBuilder.append("※");
                                }
                            }
                        } else {
                            //过滤规则
                            for (int i = 0; i < blocks.size(); i++) {
                                TextBlock recognizeText = blocks.get(i);
                                List<Paragraph> paragraphs = recognizeText.getParagraphs();
                                List<TextLine> textLines = new ArrayList<TextLine>();
                                for (Paragraph paragraph : paragraphs) {
                                    List<TextLine> textlines = paragraph.getTextLines();
                                    textLines.addAll(textlines);
                                }

                                int blockId = recognizeText.getBlockId();

                                Iterator<TextLine> textLineIterator = textLines.iterator();
                                // 最多处理 500 字
                                if (mOcrBuilder.length() + recognizeText.getValue().length() > 500) {
                                    CalendarLog.logWarnMessage(TAG, "500 more words, ignore.... ");
                                    break;
                                }
                                Point lt = recognizeText.getCornerPoints()[0];
                                Point rt = recognizeText.getCornerPoints()[1];
                                Point rb = recognizeText.getCornerPoints()[2];
                                Point lb = recognizeText.getCornerPoints()[3];
                                Rect recognizeTextBounds = new Rect(lt.x, lt.y, rb.x, lb.y);

                                while (textLineIterator.hasNext()) {
                                    TextLine textLine = textLineIterator.next();
                                    lt = textLine.getCornerPoints()[0];
                                    rt = textLine.getCornerPoints()[1];
                                    rb = textLine.getCornerPoints()[2];
                                    lb = textLine.getCornerPoints()[3];
                                    int height = lb.y - lt.y;
                                    // top holds the mean x of the two bottom corners and left
                                    // holds the top-right x; they serve as a horizontal centre and
                                    // a right edge. Example: width 1080 gives the centre test |540
                                    // − top| < 21.6 and the right test left > 1026.
                                    double top = (rb.x + lb.x) / 2.0;
                                    double left = rt.x;
                                    double slop;
                                    // slop is the top edge's rise over run, or 0 when either is
                                    // zero.
                                    if (Math.abs(rt.y - lt.y) > 0 && Math.abs(rt.x - lt.x) > 0) {
                                        slop = Math.abs(rt.y - lt.y) / (Math.abs(rt.x - lt.x) * 1.0);
                                    } else {
                                        slop = 0;
                                    }

                                    if (blockId == 0 && TextUtils.equals("<", textLine.getValue())) {
                                        CalendarLog.logInfoDetail(TAG, "flliter text '<'");
                                        continue;
                                    } else if (height < (average * 0.7) && imageCategoray == CHAT_TYPE) {
                                        CalendarLog.logInfoDetail(TAG, "filter text because of height.");
                                        continue;
                                    } else if (textLines.size() == 1
                                            && (Math.abs(width * 0.5 - top) < (width * 0.02))
                                            && imageCategoray == CHAT_TYPE
                                            && (height < (average * 0.9) || match(textLine.getValue()))) {
                                        CalendarLog.logInfoDetail(TAG, "filter text because of center timestap.");
                                        continue;
                                    } else if (textLines.size() == 1 && isContainsKeyWordsFromList(textLine.getValue(), keyWords)) {
                                        CalendarLog.logInfoDetail(TAG, "fliter text because button words.");
                                        continue;
                                    } else if (left > (width * 0.95)
                                            && imageCategoray == CHAT_TYPE && match(textLine.getValue())) {
                                        CalendarLog.logInfoDetail(TAG, "filter text because of right timestap");
                                        continue;
                                    } else if (slop > (0.9 / 2.5)) {
                                        CalendarLog.logInfoDetail(TAG, "fliter text because of slop.");
                                        continue;
                                    } else if (textLines.size() <= 1 && TextUtils.equals("+", textLine.getValue())) {
                                        CalendarLog.logInfoDetail(TAG, "flliter text +");
                                        continue;
                                    }
                                    //缓存最新的ocr识别结果
                                    mOcrBuilder.append(textLine.getValue());
                                    mOcrBuilder.append("※");
                                }
                                // 段落结束标记
                                mOcrBuilder.append("¶");
                            }
                        }
                    } else {
                        // Category 1 (ticket or card): merged rows with the button filter.
                        for (TextLine textLine : combine) {
                            if (imageCategoray != MESSAGE_TYPE) {
                                if (isContainsKeyWordsFromList(textLine.getValue(), keyWords)) {
                                    CalendarLog.logDebugPrefixed(TAG, " fliter text because button words: " + textLine.getValue());
                                    continue;
                                }
                            }
                            String value = textLine.getValue();
                            if (!TextUtils.isEmpty(value)) {
                                Matcher matcher = FLITER_PATTER_FIRST.matcher(value);
                                value = matcher.replaceAll(" ");
                                matcher = FLITER_PATTER_SECOND.matcher(value);
                                value = matcher.replaceAll(" ");
                                mOcrBuilder.append(value);
                                mOcrBuilder.append("※");
                            }
                        }
                    }
                } else {
                    // Without ability, every non-empty merged row is kept with "<" and ">" turned
                    // into spaces.
                    for (TextLine textLine : combine) {
                        String value = textLine.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            Matcher matcher = FLITER_PATTER_FIRST.matcher(value);
                            value = matcher.replaceAll(" ");
                            matcher = FLITER_PATTER_SECOND.matcher(value);
                            value = matcher.replaceAll(" ");
                            mOcrBuilder.append(value);
                            mOcrBuilder.append("※");
                        }
                    }
                }

                String ocrText = mOcrBuilder.toString();
                // CalendarHelper.nowMillis is stamped right before the analysis starts.
                CalendarHelper.nowMillis = System.currentTimeMillis();
                ExecutorService startThreadPool = Executors.newFixedThreadPool(5);
                // Effectively final copy so that the anonymous task can capture it.
                int finalImageCategory = imageCategoray;
                // Whichever side claims this flag first owns the next step: the task destroys the
                // clients, or the timeout handler runs the fallback.
                AtomicBoolean analysisDone = new AtomicBoolean(false);
                Future<?> future = startThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        if (mNluAnalyse != null) {
                            String nluTextType = getNluTextType(context, mNluServiceClient, ocrText);
                            success = mNluAnalyse.analyseText(context, ocrText,
                                    mLlmServiceClient, mNluServiceClient, callback, uri,
                                    combineTextLines, String.valueOf(finalImageCategory), nluTextType, false, OcrEvent.this);
                        }
                        CalendarLog.logInfoDetail(TAG, " AnalyseEventText create event " + success);
                        // If the timeout handler already claimed the flag, the task leaves the
                        // clients as they are.
                        if (!analysisDone.compareAndSet(false, true)) {
                            return;
                        }
                        if (mLlmServiceClient != null) {
                            mLlmServiceClient.destroy();
                        }
                        // The NLU client is destroyed after each analysis, whether or not it
                        // succeeded, unless the timeout fallback has already taken over.
                        if (mNluServiceClient != null) {
                            mNluServiceClient.destroy();
                        }
                    }
                });
                try {
                    // Waits up to 20 seconds: interruption gives -200 and a task exception gives
                    // -201, both with flag false and no fallback.
                    future.get(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    CalendarLog.logErrorDetail(TAG, "InterruptedException in bigmodel thread");
                    Bundle bundle = new Bundle();
                    callback.onFailure(-200,
                            "InterruptedException in bigmodel thread 2 ",
                            new Intent().putExtra("ocr_data", bundle), false, this);
                } catch (ExecutionException e) {
                    CalendarLog.logErrorDetail(TAG, "ExecutionException in bigmodel thread 2" + e.getMessage());
                    Bundle bundle = new Bundle();
                    callback.onFailure(-201, "ExecutionException in bigmodel thread",
                            new Intent().putExtra("ocr_data", bundle), false, this);
                } catch (TimeoutException e) {
                    // The fallback analysis, with the last flag true, runs only if the background
                    // task has not finished; that task is interrupted first and then leaves the
                    // clients alone.
                    if (!analysisDone.compareAndSet(false, true)) {
                        // The task finished right at the deadline, so no fallback runs; finally
                        // still cancels and shuts the pool down.
                        return;
                    }
                    future.cancel(true);
                    CalendarLog.logErrorDetail(TAG, "TimeoutException in bigmodel thread");
                    CalendarReporter.reportEntryResult(SmartScanActivity.sCurrentTitle, 1, -209, 0);
                    String smallModelTitle = getNluTextType(context, mNluServiceClient, ocrText);
                    mNluAnalyse.analyseText(context, ocrText, mLlmServiceClient, mNluServiceClient, callback, uri, combineTextLines, String.valueOf(imageCategoray), smallModelTitle, true, OcrEvent.this);
                } finally {
                    future.cancel(true);
                    startThreadPool.shutdown();
                }
            } catch (IOException ioException) {
                CalendarLog.logErrorDetail(TAG, " IOException in getTextFromBitmapUri: " + ioException.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            } catch (SecurityException ioException) {
                CalendarLog.logErrorDetail(TAG, " SecurityException in getTextFromBitmapUri: " + ioException.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            } catch (Exception e) {
                CalendarLog.logErrorDetail(TAG, " Exception in getTextFromBitmapUri: " + e.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            }
        }
    }

    /**
     * Older path: loads and copies the bitmap as above, creates the LayoutAnalysis client that
     * ImageAnalysisTask will use, computes ability and connects a VisionManagerClient. Everything
     * after connect continues in VisionCallback. A null uri does nothing.
     */
    private void getTextFromBitmapUriOld(Uri uri, Context context, AnalyseCallback callback) {
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                if (bitmap == null) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent().putExtra("ocr_data", bundle);
                    callback.onError(-10, "bitmap is null", intent, this);
                    return;
                }
                Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int width = copyBitmap.getWidth();
                long startTime = System.currentTimeMillis();
                CalendarLog.logInfoDetail(TAG, "getTextFromBitmapUriOld mDetector begin");
                AIEngineConfiguration engineConfiguration = new AIEngineConfiguration
                        .Builder()
                        .build();

                mOldDetector = LayoutAnalysisManager.getClient(context, engineConfiguration);

                boolean ability = false;
                ability = mLlmServiceClient.checkAbility(context) == 0
                        || DisplayUtils.isCloudModelEnabled();

                mVisionClient = new VisionManagerClient();
                // The VisionCallback carries this request's copy, width, start time, ability,
                // callback, context and uri to the later steps.
                mVisionClient.connect(context,
                        new VisionCallback(this, ability, copyBitmap, startTime, callback, width, context, uri));

            } catch (IOException ioException) {
                CalendarLog.logErrorDetail(TAG, " IOException in getTextFromBitmapUri: " + ioException.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            } catch (SecurityException ioException) {
                CalendarLog.logErrorDetail(TAG, " SecurityException in getTextFromBitmapUri: " + ioException.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            } catch (Exception e) {
                CalendarLog.logErrorDetail(TAG, " Exception in getTextFromBitmapUri: " + e.getMessage());
                Bundle bundle = new Bundle();
                Intent intent = new Intent().putExtra("ocr_data", bundle);
                callback.onError(-10, "bitmap is null", intent, this);
            }
        }
    }

    /**
     * True only for a non-empty text of at most 20 characters that contains any keyword; longer
     * lines never match. Example: "查看发票 >" matches, while a 25-character sentence containing "地图"
     * does not.
     */
    private boolean isContainsKeyWordsFromList(String text, ArrayList<String> keyWords) {
        boolean isContainKeyWords = false;
        if (!TextUtils.isEmpty(text) && text.length() <= 20) {
            for (String keyWord : keyWords) {
                if (text.contains(keyWord)) {
                    isContainKeyWords = true;
                    break;
                }
            }
        }
        return isContainKeyWords;
    }

    /**
     * Opens PhotoEditorActivity with the uri as data; a null context or uri is only logged.
     */
    private void launchPhotoEditorAcivity(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent(context, PhotoEditorActivity.class);
            intent.setData(uri);
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        } else {
            CalendarLog.logErrorDetail(TAG, "context is null or uri is null");
        }
    }

    /**
     * 判断文本中是否包含 hh:mm 形式的时间
     *
     * @param time 待匹配文本
     * @return 是否包含
     */
    public static boolean match(String time) {
        // find() accepts two digits, a colon and two digits anywhere in the text, so "14:30" and
        // "123:456" match and "9:30" does not; the pattern is compiled on each call.
        Pattern pattern = Pattern.compile("\\d{2}:\\d{2}");
        Matcher matcher = pattern.matcher(time);
        return matcher.find();
    }

    /**
     * Destroys the LLM and NLU clients but keeps their references, and disconnects or closes, then
     * nulls, the vision client, the old layout detector and the layout detector.
     */
    public void destroyAiClient() {
        if (mLlmServiceClient != null) {
            mLlmServiceClient.destroy();
        }
        if (mNluServiceClient != null) {
            mNluServiceClient.destroy();
        }
        if (mVisionClient != null) {
            CalendarLog.logInfoDetail(TAG, "destroyAiClient mVisionClient is null");
            mVisionClient.disconnect();
            mVisionClient = null;
        }
        if (mOldDetector != null) {
            mOldDetector.close();
            mOldDetector = null;
        }
        if (mDetector != null) {
            mDetector.closeSession();
            mDetector = null;
        }
    }

    /**
     * Entry point: creates the clients unless already initialised and connects the NLU client; the
     * rest happens in ServiceConnectCallback once the connection reports back. When the NLU
     * service is already marked initialised, nothing connects and no callback follows.
     */
    public void getNluAndInit(Uri uri, Context context, AnalyseCallback callback, String text, int type) {
        CalendarLog.logInfoDetail(TAG, " getNluAndInit context " + context + " type" + type);
        if (!mIsLlmServiceInit) {
            mLlmServiceClient = new PluginAbilityChecker();
        }
        if (!mIsNluServiceInit) {
            mNluServiceClient = new NluClient();
            // Only the first 500 characters are kept, so a 700-character text is cut to 500.
            if (!TextUtils.isEmpty(text) && text.length() > 500) {
                text = text.substring(0, 500);
            }
            mNluServiceClient.connect(context, new ServiceConnectCallback(this, type, uri, context, callback, text));
        }

    }

    /**
     * True when str can be split into consecutive words from the list, each reusable, by trying
     * every word at each position and backtracking. An empty str gives true. Example: "abab" with
     * ["ab","a"] gives true, and "abc" gives false. Words must be non-empty, because an empty word
     * matches without shortening str.
     */
    public boolean isPermutationOfWords(String str, List<String> wordList) {
        // 基本情况，如果字符串为空，说明已经检查完了所有字符
        if (str.isEmpty()) {
            return true;
        }
        // 遍历单词列表
        for (String word : wordList) {
            // 检查当前单词是否匹配字符串的开头
            if (str.startsWith(word)) {
                // 递归检查剩余的字符串
                if (isPermutationOfWords(str.substring(word.length()), wordList)) {
                    return true;
                }
            }
        }
        // 如果没有找到匹配的单词，返回 false
        return false;
    }

}

/*
 * Turns OCR text from a screenshot into an event-extraction result and hands it to an
 * AnalyseCallback. analyseText asks the NLU client to segment each OCR line into words. It joins
 * the kept words into one string and builds parallel arrays of each word's start offset and
 * 1-based line number. It then chooses the large-model schedule call or the entity call and passes
 * the raw reply to parseResult. parseResult validates the reply, packs it with the text and arrays
 * into an Intent bundle, and reports onSuccess or onFailure with a negative code. The nluReady
 * field is set in analyseText and read in parseResult, so that order is required.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import app.calendar.util.DisplayUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.m_2;

import bean.NluQuery;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanService;
import com.hihonor.voicekit.nlu.NluClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarHelper;

/**
 * Nlu分析者
 */
public final class OcrNluAnalyser {
    /**
     * True when the plugin ability check returned 0 or the cloud model is enabled. parseResult's
     * entity branch reads it to decide whether BoomActivity is opened.
     */
    private boolean nluReady;

    /**
     * Returns false at once, with no callback, if text, either client or callback is null.
     * Otherwise it returns what parseResult returns. lines is iterated, so it must be non-null; an
     * empty list gives empty word arrays.
     */
    public boolean analyseText(Context context, String text, PluginAbilityChecker llmServiceClient,
                               NluClient nluServiceClient, AnalyseCallback callback, Uri imageUri,
                               ArrayList<String> lines, String type,
                               String optOcrText, boolean isBackUp, OcrEvent event) {
        CalendarLog.logInfoDetail("OCR NluAnalyse", " analyseText start");
        if (text == null || nluServiceClient == null || llmServiceClient == null || callback == null) {
            CalendarLog.logInfoDetail("OCR NluAnalyse", " analyseText false");
            return false;
        }

        ArrayList<String> wordsList = new ArrayList<>();
        ArrayList<Integer> rowList = new ArrayList<>();
        int lineIndex = 0;
        NluQuery query = new NluQuery();
        query.setText(text);
        if (!TextUtils.isEmpty(type)) {
            query.setType(type);
        }
        // Serialized before the loop, which overwrites the query's text with each line. This way
        // queryJson keeps the full text and type for the schedule or entity call.
        String queryJson = new Gson().toJson(query);
        // lineIndex is incremented before use, so words from the first line are tagged 1. A reply
        // that is not valid JSON is logged, and that line contributes no words while later lines
        // are still processed.
        for (String line : lines) {
            lineIndex++;
            query.setText(line);
            String subResult = nluServiceClient.getWordSegment(new Gson().toJson(query));
            if (wordsList != null) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(subResult);
                    if (jsonObj.has("words")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("words");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            String word = jsonArray.get(j).toString();
                            // Drops single punctuation tokens. \p{Punct} in Java covers only ASCII
                            // punctuation, so full-width marks such as '，' are kept.
                            if (word == null || ".".equals(word) || "/".equals(word)
                                    || "<".equals(word) || "+".equals(word)
                                    || Pattern.matches("\\p{Punct}", word) || ">".equals(word)) {
                                continue;
                            }
                            // StringTokenizer splits on whitespace by default. A word made only of
                            // spaces, tabs or newlines therefore has no token and is skipped, and
                            // wordsList and rowList stay the same length.
                            StringTokenizer st = new StringTokenizer(word);
                            boolean hasWords = st.hasMoreTokens();
                            if (hasWords) {
                                wordsList.add(word);
                                rowList.add(lineIndex);
                            }
                        }
                    }
                } catch (JSONException e) {
                    CalendarLog.logErrorDetail("OCR NluAnalyse", "JSONException in getSegmentWord");
                }
            }
        }
        int wordsSize = wordsList.size();
        int[] segmentResult = new int[wordsSize];
        int[] rowResult = new int[wordsSize];
        StringBuilder combinedString = new StringBuilder();
        int location = 0;
        // Words are joined with no separator, and segmentResult holds each word's start offset.
        // For '明天', '下午', '开会' the text is '明天下午开会' with offsets 0, 2, 4.
        for (int i = 0; i < wordsSize; i++) {
            String word = wordsList.get(i);
            rowResult[i] = rowList.get(i);
            segmentResult[i] = location;
            combinedString.append(word);
            location += word.length();
        }
        int result = PluginAbilityChecker.checkAbility(context);
        boolean isCloudModelEnabled = DisplayUtils.isCloudModelEnabled();
        // Must be set before parseResult runs, since the entity branch reads it.
        nluReady = (result == 0) || isCloudModelEnabled;

        // isBackUp forces the entity path even when the large model is available. The schedule
        // path is parsed as type 0 but reported as 1; the entity path is parsed as type 1 but
        // reported as 0.
        if (nluReady && !isBackUp) {
            String llmScheduleResult = nluServiceClient.getLlmSchedule(queryJson);
            CalendarLog.logInfoDetail("OCR NluAnalyse", " getSchedule result code " + result);
            CalendarReporter.reportModelType(1);
            Boolean analyseResult = parseResult(context, llmScheduleResult, callback, imageUri,
                    combinedString.toString(), segmentResult,
                    rowResult, 0, optOcrText, event);
            return analyseResult;
        } else {
            String entityResult = nluServiceClient.getEntity(queryJson);
            CalendarLog.logInfoDetail("OCR NluAnalyse", " getEntity result: " + entityResult);
            CalendarReporter.reportModelType(0);
            Boolean analyseResult = parseResult(context, entityResult, callback, imageUri,
                    combinedString.toString(), segmentResult,
                    rowResult, 1, optOcrText, event);
            return analyseResult == true;
        }
    }

    /**
     * type 0 expects an EventSyncTask JSON; any other type expects an entity JSON. Failures carry
     * intentBack, which lacks the image URI and subject. Success bundles add those when present.
     */
    private Boolean parseResult(Context context, String result, AnalyseCallback callback, Uri imageUri,
                                String text, int[] segmentResult,
                                int[] rowResult, int type, String optOcrText, OcrEvent event) {
        Bundle bundle = m_2.b("nlp_result", result, "ocr_text", text);
        bundle.putIntArray("segment_result", segmentResult);
        bundle.putIntArray("row_result", rowResult);
        bundle.putInt("model_type", type);
        Intent intentBack = new Intent().putExtra("ocr_data", bundle);
        long currentMillis = System.currentTimeMillis();
        // Measured from CalendarHelper.timestamp; for example, 21000 ms elapsed gives true.
        boolean isTimeOut = (int) (currentMillis - CalendarHelper.timestamp) > 20000;
        if (context == null) {
            callback.onFailure(-202, "context is null", intentBack, isTimeOut, event);
            return false;
        }
        // A null or empty reply never reaches either parser.
        if (TextUtils.isEmpty(result)) {
            callback.onFailure(-203, "result content is empty", intentBack, isTimeOut, event);
            return false;
        }
        if (type == 0) {
            EventSyncTask rootBean = null;
            try {
                rootBean = new Gson().fromJson(result, EventSyncTask.class);
            } catch (JsonSyntaxException e) {
                CalendarLog.logWarnMessage("OCR NluAnalyse", " analyze data exception");
                callback.onFailure(-204, "json exception", intentBack, isTimeOut, event);
                return false;
            }
            // Stays -1 when Gson yields null, giving a failure code of -(-1 + 210) = -209 below.
            int code = -1;
            if (rootBean != null) {
                try {
                    code = Integer.parseInt(rootBean.getCode());
                } catch (NumberFormatException e) {
                    CalendarLog.logWarnMessage("OCR NluAnalyse", " analyze code exception");
                    callback.onFailure(-204, "json exception", intentBack, isTimeOut, event);
                    return false;
                }
                CalendarLog.logInfoDetail("OCR NluAnalyse", "rootBean " + code
                        + " rootBean.getData: " + rootBean.getData());
                // Success needs code 0 and a non-empty data list whose first item has a title. The
                // code string already parsed as an int, so this parse does not throw.
                if (Long.parseLong(rootBean.getCode()) == 0
                        && rootBean.getData() != null && rootBean.getData().size() > 0) {
                    if (TextUtils.isEmpty(rootBean.getData().get(0).getTitle())) {
                        CalendarLog.logWarnMessage("OCR NluAnalyse", " title is empty");
                        callback.onFailure(-205, "nlu title is empty",
                                intentBack, isTimeOut, event);
                        return false;
                    }
                    Bundle bundleLLMSuc = new Bundle();
                    if (imageUri != null) {
                        bundleLLMSuc.putString("ocr_image_uri", imageUri.toString());
                    }
                    bundleLLMSuc.putString("nlp_result", result);
                    bundleLLMSuc.putString("ocr_text", text);
                    bundleLLMSuc.putIntArray("segment_result", segmentResult);
                    bundleLLMSuc.putIntArray("row_result", rowResult);
                    bundleLLMSuc.putInt("model_type", type);
                    Intent intent = new Intent().putExtra("ocr_data", bundleLLMSuc);
                    // Only a SmartScanActivity or SmartScanService context gets onSuccess. Any
                    // other context returns false here with no callback at all.
                    if (context instanceof SmartScanActivity || context instanceof SmartScanService) {
                        callback.onSuccess(intent, isTimeOut, event);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            CalendarLog.logWarnMessage("OCR NluAnalyse", " rootBean analyze failed");
            if (rootBean != null && rootBean.getData() != null) {
                // A non-zero code maps to -(code + 210), so code 3 gives -213. Code 0 with empty
                // data gives -210 and a message ending in 'data size 0'.
                callback.onFailure(-(code + 210),
                        rootBean.getCode() + " data size "
                                + rootBean.getData().size(),
                        intentBack, isTimeOut, event);
                return false;
            }
            // Reached when rootBean is null (-209) or its data list is null (code 0 gives -210).
            callback.onFailure(-(code + 210),
                    "nlu error", intentBack, isTimeOut, event);
        } else {
            try {
                // Without a ready model, BoomActivity is opened before the entity reply is
                // checked. The 100 ms sleep runs on the calling thread.
                if (!nluReady) {
                    openBoomActivity(context, optOcrText, text, segmentResult, rowResult);
                    Thread.sleep(100);
                }
                JSONObject data = new JSONObject(result);
                // Each missing or empty level of entity.time reports -300 and returns false. A
                // non-empty time array is the only content required for success.
                if (!data.has("entity")) {
                    callback.onFailure(-300, "json exception",
                            intentBack, isTimeOut, event);
                    return false;
                }
                JSONObject entity = data.getJSONObject("entity");
                if (entity == null || !entity.has("time")) {
                    callback.onFailure(-300, "json exception",
                            intentBack, isTimeOut, event);
                    return false;
                }
                JSONArray time = (JSONArray) entity.get("time");
                if (time == null) {
                    callback.onFailure(-300, "json exception",
                            intentBack, isTimeOut, event);
                    return false;
                }
                int length = time.length();
                if (length <= 0) {
                    callback.onFailure(-300, "json exception",
                            intentBack, isTimeOut, event);
                    return false;
                }
                Bundle bundleSce = new Bundle();
                if (imageUri != null) {
                    bundleSce.putString("ocr_image_uri", imageUri.toString());
                }
                bundleSce.putString("nlp_result", result);
                bundleSce.putString("ocr_text", text);
                // Only the entity result carries the OCR subject, under 'subject'.
                bundleSce.putString("subject", optOcrText);
                bundleSce.putIntArray("segment_result", segmentResult);
                bundleSce.putIntArray("row_result", rowResult);
                bundleSce.putInt("model_type", type);
                Intent intent = new Intent().putExtra("ocr_data", bundleSce);
                // A context other than the two scan classes falls through to return false with no
                // callback.
                if (context instanceof SmartScanActivity || context instanceof SmartScanService) {
                    CalendarLog.logInfoDetail("OCR NluAnalyse", "analyseText end");
                    callback.onSuccess(intent, isTimeOut, event);
                    return true;
                }
            } catch (JSONException e) {
                // Parse errors report -300 through onFailure and return false. An interrupt comes
                // from a caller that has given up on this task (OcrEvent's timeout runs its own
                // fallback), so it only keeps the interrupt flag set and reports nothing.
                CalendarLog.logErrorDetail("OCR NluAnalyse", "JSONException in analyse entity model");
                callback.onFailure(-300, "json exception", intentBack, isTimeOut, event);
            } catch (InterruptedException e) {
                CalendarLog.logErrorDetail("OCR NluAnalyse", "InterruptedException in analyse entity model");
                Thread.currentThread().interrupt();
            }
        }
        // Reached after an interrupt, after the schedule failure callbacks above, or when a valid
        // entity result has a context that is neither scan class.
        return false;
    }

    /**
     * Only a SmartScanActivity context starts the page, with request code 2. Any other context,
     * such as the scan service, opens nothing.
     */
    private static void openBoomActivity(Context context, String ocrSubject, String text,
                                         int[] segmentResult, int[] rowResult) {
        Intent intent = new Intent(context, BoomActivity.class);
        intent.putExtra("eventTitle", ocrSubject);
        intent.putExtra("ocrText", text);
        intent.putExtra("ocrResults", segmentResult);
        intent.putExtra("rowResults", rowResult);
        // 通过startActivityForResult方式启动炸弹页
        if (context instanceof SmartScanActivity) {
            ((SmartScanActivity) context).startActivityForResult(intent, 2);
        }
    }

    static {
        HashSet<String> whiteList = new HashSet<String>() {{
            add("com.hihonor.zalmeren");
            add("com.hihonor.zalmeren:visionservice");
        }};
        try {
            Class<?> cls = Class.forName("com.hihonor.android.iaware.IAwareSdkEx");
            Method method = cls.getDeclaredMethod("reportData", int.class, String.class);
        } catch (ClassNotFoundException e) {
            CalendarLog.logErrorDetail("OCR NluAnalyse", "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            CalendarLog.logErrorDetail("OCR NluAnalyse", "NoSuchMethodException: " + e.getMessage());
        }
    }
}

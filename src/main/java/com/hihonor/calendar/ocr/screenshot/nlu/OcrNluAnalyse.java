/*
 * Turns OCR text from a screenshot into a schedule result. analyseText splits each OCR line into
 * words with the NLU client and records each word's character offset and line number. It then
 * sends the full text to either the LLM schedule service or the entity extractor, and passes the
 * reply to isAnalySuccess. That method checks the reply and reports through NluAnalyzeCallback,
 * with the reply, joined text, offsets and rows bundled under ocr_data. The mUseLlmAbility field
 * set by analyseText is read inside isAnalySuccess, so the two must run in that order on one
 * instance.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.aiutil.NluRequest;
import unnamed.CalendarHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.zalmeren.llm.service.LLMServiceClient;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.ocr.screenshot.utils.Utils;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.voicekit.nlu.NluServiceClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrNluAnalyse {
    public static final String EXTRA_EVENT_OCR_URL = "ocr_image_uri";

    public static final String EXTRA_EVENT_LOCATION_ADDRESS = "location";

    public static final String EXTRA_NLP_RESULT = "nlp_result";

    public static final String EXTRA_OCR_TEXT = "ocr_text";

    public static final String EXTRA_SEGMENT_RESULT = "segment_result";

    public static final String EXTRA_ROW_RESULT = "row_result";

    public static final String EXTRA_OCR_DATA = "ocr_data";

    public static final String EXTRA_MODEL_TYPE = "model_type";

    private static final String TAG = "OCR NluAnalyse";

    //默认时长一小时
    private static final long DEFAULT_TIME = 60* 60* 1000;

    //原nlu报错码值加上此偏移量
    private static final int NLU_BEGIN_ERROR_CODE = 210;

    /**
     * Selects the parse branch in isAnalySuccess: SMALL_MODEL_TYPE parses a JsonRootBean, and
     * BIG_MODEL_TYPE walks an entity JSON object.
     */
    private static final int BIG_MODEL_TYPE = 1;

    private static final int SMALL_MODEL_TYPE = 0;

    //自定义报错码
    private static final int CONTEXT_NULL_ERROR_CODE = -202;

    private static final int CONTENT_NULL_CODE = -203;

    private static final int GET_JSON_ERROR_CODE = -204;

    private static final int TITLE_EMPTY_ERROR_CODE = -205;

    /**
     * Used for every entity-reply shape failure: no entity, no time, or an empty time array.
     */
    private static final int ENTITY_ERROR_CODE = -300;
    /**
     * Shared state: analyseText sets it on each call, and the entity branch of isAnalySuccess
     * reads it to decide whether to launch BoomActivity.
     */
    private boolean mUseLlmAbility;
    private static final int MEMORY_TO_KILL_THRESHOLD = 1634;
    private static final long MEMEORY_SIXTEEN_DEVICE = 16015261696L;
    private static final Set<String> MEMORY_MONITOR_PACKAGES = new HashSet<String>() {
        {
            add("com.hihonor.zalmeren");
            add("com.hihonor.zalmeren:visionservice");
        }
    };
    /**
     * Looked up once by reflection in the static block; it stays null when the class or method is
     * absent, so any use must check for null first.
     */
    private static Method reportDataMethod = null;

    private static final String EXTRA_EVENT_TITLE = "subject";
    static {
        try {
            reportDataMethod =
                    Class.forName("com.hihonor.android.iaware.IAwareSdkEx").getDeclaredMethod(
                            "reportData", int.class, String.class);
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "NoSuchMethodException: " + e.getMessage());
        }
    }

    /**
     * Returns false with no callback when ocrRes, either client, the callback or mText is null;
     * otherwise it returns the result of isAnalySuccess. A non-empty owner becomes the request
     * type, isBigData forces the entity path, and mTtile is passed on as the event subject.
     */
    public boolean analyseText(Context context, String ocrRes, LLMServiceClient llmClient, NluServiceClient nluClient,
            NluAnalyzeCallback analyzeCallback, Uri uri,List<String> mText,String owner,String mTtile, boolean isBigData) {
        Log.info(TAG, " analyseText start");
        if(ocrRes == null || nluClient == null || llmClient == null || analyzeCallback == null || mText == null){
            Log.info(TAG," analyseText false");
            return false;
        }
        int  index = 0;
        NluRequest request = new NluRequest();
        request.setText(ocrRes);
        if (!TextUtils.isEmpty(owner)) {
            request.setType(owner);
        }
        // Serialized here, before the loop below reuses request for each line, so req keeps the
        // full OCR text and owner type.
        String req = new Gson().toJson(request);
        ArrayList<String> segmentWord = new ArrayList<>();
        ArrayList<Integer> rowResult = new ArrayList<>();
        int rowPositon = 0;
        // rowPositon is 1-based, so words from the first line get row 1; a line whose segmentation
        // is empty or unparsable adds no words but still advances the row.
        for (String wordString : mText) {
            rowPositon++;
            request.setText(wordString);
            String bigRes = new Gson().toJson(request);
            String wordSegResult = nluClient.getWordSegment(bigRes);
            segmentWord = getSegmentWord(wordSegResult, segmentWord, rowResult,rowPositon);
        }
        // Both arrays get one slot per kept word; rowResult has the same count because
        // getSegmentWord adds to both lists together.
        int[] segmentResult = new int[segmentWord.size()];
        int[] rowResultArr = new int[segmentWord.size()];
        StringBuilder builder = new StringBuilder();
        index = 0;
        for (int i = 0; i < segmentWord.size(); i++) {
            String wordTemp = segmentWord.get(i);
            rowResultArr[i] = rowResult.get(i).intValue();
            segmentResult[i] = index;
            builder.append(wordTemp);
            index += wordTemp.length();
        }

        int getLLMAbilityResult = llmClient.getLLMAbility(context);
        boolean cloudModelEnable =
                Utils.getCloudModelEnable("/calendarext/",
                        "calendar_cloud_model_enable", false);
        // The cloud flag defaults to false when it cannot be read, so the LLM route then depends
        // only on the ability result being 0.
        if (getLLMAbilityResult == 0 || cloudModelEnable) {
            mUseLlmAbility = true;
        } else {
            mUseLlmAbility = false;
        }
        // The LLM reply is parsed by the JsonRootBean branch (SMALL_MODEL_TYPE) and the entity
        // reply by the entity branch (BIG_MODEL_TYPE); in each case the value reported to
        // CalendarReporter is the other constant.
        if (mUseLlmAbility && !isBigData) {
            final String llmAnalyzeResult = nluClient.getLLMSchedule(req);
            Log.info(TAG, " getSchedule result code " + getLLMAbilityResult);
            CalendarReporter.reportSmartModelType(BIG_MODEL_TYPE);
            return isAnalySuccess(context,llmAnalyzeResult, analyzeCallback,uri,builder.toString(),segmentResult,
                    rowResultArr,SMALL_MODEL_TYPE,mTtile);
        } else {
            final String entityResult = nluClient.getEntity(req);
            Log.info(TAG, " getEntity result: " + entityResult);
            CalendarReporter.reportSmartModelType(SMALL_MODEL_TYPE);
            return isAnalySuccess(context,entityResult, analyzeCallback,uri,builder.toString(),segmentResult,
                    rowResultArr,BIG_MODEL_TYPE,mTtile);
        }
    }

    /**
     *纯nlu识别获取分词
     * @param wordSegResult wordSeg 的结果
     * @param segmentWord  分词结果
     * @param rowResult 分词所在的行
     */
    public ArrayList<String> getSegmentWord(String wordSegResult, ArrayList<String> segmentWord,
                                             ArrayList<Integer> rowResult, int rowPositon){
        // Returns null at once for a null list; otherwise it appends to segmentWord and rowResult
        // in place and returns the same list, so rowResult must be non-null whenever a word is
        // kept.
        if(segmentWord == null){
            return segmentWord;
        }
        // Malformed JSON, or a reply with no words key, leaves both lists unchanged; the error is
        // only logged.
        try {
            JSONObject jsonObject = new JSONObject(wordSegResult);
            if(jsonObject.has("words")){
                JSONArray wordArray = jsonObject.getJSONArray("words");
                for (int i = 0; i < wordArray.length(); i++) {
                    String word = wordArray.get(i).toString();
                    // Drops any token that is a single ASCII punctuation character, such as a
                    // period or comma; longer tokens such as -- do not match the whole pattern and
                    // are kept.
                    if(word.equals(".") || word.equals("/") || word.equals("<") || word.equals("+") ||
                            Pattern.matches("\\p{Punct}",word) || word.equals(">")){
                        continue;
                    }
                    //去除分词结果中的空字符串
                    StringTokenizer wordTemp = new StringTokenizer(word);
                    // StringTokenizer splits on space, tab, newline, carriage return and form
                    // feed, so a token made only of those yields nothing and is skipped; the
                    // original word is what gets stored.
                    if(wordTemp.hasMoreTokens()){
                        segmentWord.add(word);
                        rowResult.add(rowPositon);
                    }
                }
            }
        } catch (JSONException JSONe) {
            Log.error(TAG, "JSONException in getSegmentWord");
        }
        return segmentWord;

    }


    /**
     * Returns true only when the reply passes its branch's checks and context is a
     * SmartScanActivity, in which case analyzeResult is called. Each failed check calls
     * analyzeNluFailed with its code and returns false. A JSON error in the entity branch, an
     * interrupt, or any other context returns false with no callback.
     */
    private Boolean isAnalySuccess(Context context, String result,
            NluAnalyzeCallback analyzeCallback,Uri uri,String mText,int[] segmentResult,int[] rowResult,int modeType,String subject){
        Bundle ocrDataBundle = new Bundle();
        ocrDataBundle.putString(EXTRA_NLP_RESULT, result);
        ocrDataBundle.putString(EXTRA_OCR_TEXT,mText);
        ocrDataBundle.putIntArray(EXTRA_SEGMENT_RESULT,segmentResult);
        ocrDataBundle.putIntArray(EXTRA_ROW_RESULT,rowResult);
        ocrDataBundle.putInt(EXTRA_MODEL_TYPE,modeType);

        // Failure intent: it holds the same fields as the success bundle, minus the image uri and
        // subject.
        final Intent data = new Intent().putExtra(EXTRA_OCR_DATA, ocrDataBundle);
        // The time is measured from CalendarHelper.timestamp. Anything over 20000 ms, which is 20 s,
        // counts as timed out.
        final boolean isTimeOut = ((int) (System.currentTimeMillis() - CalendarHelper.timestamp)) > 20000;
        // Checked after the intent is built, so even this failure reports the collected text,
        // offsets and rows.
        if (context == null) {
            analyzeCallback.analyzeNluFailed(CONTEXT_NULL_ERROR_CODE, "context is null", data,isTimeOut);
            return false;
        }
        if (TextUtils.isEmpty(result)) {
            analyzeCallback.analyzeNluFailed(CONTENT_NULL_CODE, "result content is empty", data,isTimeOut);
            return false;
        }
        // Gson returns null for a reply that is the JSON literal null; that case falls through to
        // the failure below with code -1.
        if (modeType == SMALL_MODEL_TYPE) {
            JsonRootBean rootBean;
            try {
                rootBean = new Gson().fromJson(result, JsonRootBean.class);
            } catch (JsonSyntaxException e) {
                Log.warning(TAG, " analyze data exception");
                analyzeCallback.analyzeNluFailed(GET_JSON_ERROR_CODE, "json exception", data,isTimeOut);
                return false;
            }
            int rootBeanCode = -1;
            if (rootBean != null) {
                // getCode must be a numeric string; it is parsed here for the error code and again
                // as a long below, where only 0 counts as success.
                rootBeanCode = Integer.parseInt(rootBean.getCode());
                Log.info(TAG, "rootBean " + rootBeanCode + " rootBean.getData: " + rootBean.getData());
            }
            // The failure code is -(code + 210): reply code 5 gives -215, and a null bean, which
            // uses -1, gives -209.
            if ((rootBean == null || Long.parseLong(rootBean.getCode()) != 0)
                    || (rootBean.getData() == null) || rootBean.getData().size() <= 0) {
                Log.warning(TAG, " rootBean analyze failed");
                if (rootBean != null && rootBean.getData() != null) {
                    analyzeCallback.analyzeNluFailed(-(rootBeanCode + NLU_BEGIN_ERROR_CODE),
                            rootBean.getCode() + " data size "
                                    + rootBean.getData().size(), data,isTimeOut);
                    return false;
                } else {
                    analyzeCallback.analyzeNluFailed(-(rootBeanCode + NLU_BEGIN_ERROR_CODE),
                            "nlu error", data,isTimeOut);
                    return false;
                }
            }
            // Only the first data item is checked, and its title must be non-empty.
            AnalyzeData owner = rootBean.getData().get(0);
            if (TextUtils.isEmpty(owner.getTitle())) {
                Log.warning(TAG, " title is empty");
                analyzeCallback.analyzeNluFailed(TITLE_EMPTY_ERROR_CODE, "nlu title is empty", data,isTimeOut);
                return false;
            }
            Bundle bundle = new Bundle();
            if (uri != null) {
                bundle.putString(EXTRA_EVENT_OCR_URL, uri.toString());
            }
            bundle.putString(EXTRA_NLP_RESULT, result);
            bundle.putString(EXTRA_OCR_TEXT,mText);
            bundle.putIntArray(EXTRA_SEGMENT_RESULT,segmentResult);
            bundle.putIntArray(EXTRA_ROW_RESULT,rowResult);
            bundle.putInt(EXTRA_MODEL_TYPE,modeType);

            Intent schedule = new Intent().putExtra(EXTRA_OCR_DATA, bundle);
            // Any other context gets no callback and receives false from the end of the method.
            if (context instanceof SmartScanActivity) {
                Log.info(TAG, "analyseText end");
                analyzeCallback.analyzeResult(schedule,isTimeOut);
                return true;
            }
        }else{
            try {
                // Runs only when analyseText did not choose the LLM route. The 100 ms pause blocks
                // the calling thread, and it happens even if no activity was started.
                if(!mUseLlmAbility){
                    goToBoomAcitvity(context,subject,mText,segmentResult,rowResult);
                    Thread.sleep(100);
                }
                // Required shape: an entity object holding a non-empty time array.
                JSONObject schedule = new JSONObject(result);
                if(!schedule.has("entity")){
                    analyzeCallback.analyzeNluFailed(ENTITY_ERROR_CODE, "json exception", data,isTimeOut);
                    return false;
                }
                // getJSONObject throws a JSONException when entity is not an object; that
                // exception ends in the catch below with no callback.
                JSONObject entity = schedule.getJSONObject("entity");
                if(entity == null){
                    analyzeCallback.analyzeNluFailed(ENTITY_ERROR_CODE, "json exception", data,isTimeOut);
                    return false;
                }
                if(!entity.has("time")){
                    analyzeCallback.analyzeNluFailed(ENTITY_ERROR_CODE, "json exception", data,isTimeOut);
                    return false;
                }
                JSONArray timeArray = (JSONArray) entity.get("time");
                if(timeArray == null){
                    analyzeCallback.analyzeNluFailed(ENTITY_ERROR_CODE, "json exception", data,isTimeOut);
                    return false;
                }
                if(timeArray.length()<=0){
                    analyzeCallback.analyzeNluFailed(ENTITY_ERROR_CODE, "json exception", data,isTimeOut);
                    return false;
                }
                Bundle bundle = new Bundle();
                if (uri != null) {
                    bundle.putString(EXTRA_EVENT_OCR_URL, uri.toString());
                }
                bundle.putString(EXTRA_NLP_RESULT, result);
                bundle.putString(EXTRA_OCR_TEXT,mText);
                // Unlike the JsonRootBean branch, this bundle also carries the subject.
                bundle.putString(EXTRA_EVENT_TITLE,subject);
                bundle.putIntArray(EXTRA_SEGMENT_RESULT,segmentResult);
                bundle.putIntArray(EXTRA_ROW_RESULT,rowResult);
                bundle.putInt(EXTRA_MODEL_TYPE,modeType);

                Intent modelSchedule = new Intent().putExtra(EXTRA_OCR_DATA, bundle);
                if (context instanceof SmartScanActivity) {
                    Log.info(TAG, "analyseText end");
                    analyzeCallback.analyzeResult(modelSchedule,isTimeOut);
                    return true;
                }

            } catch (JSONException JSONe) {
                Log.error(TAG, "JSONException in analyse entity model");
            } catch (InterruptedException InterruptedException){
                Log.error(TAG, "InterruptedException in analyse entity model");
            }
        }
        return false;
    }

    /**
     * Starts BoomActivity for a result with request code 2, passing the title, joined text, word
     * offsets and rows; a context that is not a SmartScanActivity starts nothing.
     */
    private void goToBoomAcitvity(Context context, String subject, String mText, int[] segmentResult, int[] rowResultArr) {
        Intent intent = new Intent(context, BoomActivity.class);
        intent.putExtra("eventTitle", subject);
        intent.putExtra("ocrText", mText);
        intent.putExtra("ocrResults", segmentResult);
        intent.putExtra("rowResults", rowResultArr);
        if (context instanceof SmartScanActivity) {
            ((SmartScanActivity) context).startActivityForResult(intent, 2);
        }

    }



    /**
     * Opens EditEventActivity with the bundle under nlpResult, using new-task and clear-top flags
     * plus reorder-to-front.
     */
    private void launchScanEvent(Context context, Bundle bundle) {
        CommonUtils.safeStartActivity(
                context,
                new Intent(Intent.ACTION_VIEW)
                        .setClass(context, EditEventActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("nlpResult", bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                TAG);
    }


    /**
     * Starts EditEventActivity prefilled with begin and end millis, all-day flag, title, location
     * and image uri; uri must be non-null because its toString is called.
     */
    private void launchCreateEvent(
            Context context, String title, long startMillis, long endMillis, String location,
            boolean allDay,Uri uri) {
        Log.info(TAG,"launchCreateEvent startMillis " + startMillis + " endMillis " + endMillis);
        CommonUtils.safeStartActivity(
                context,
                new Intent(Intent.ACTION_VIEW)
                        .setClass(context, EditEventActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
                        .putExtra(EXTRA_EVENT_TITLE, title)
                        .putExtra(EXTRA_EVENT_LOCATION_ADDRESS, location)
                        .putExtra(EXTRA_EVENT_OCR_URL, uri.toString())
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                TAG);
    }



}

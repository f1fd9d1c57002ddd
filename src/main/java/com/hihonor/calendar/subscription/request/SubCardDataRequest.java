/*
 * Sends a POST query for card data and stores the answer in the local cache. The request body is
 * built from the CardDataReqItem list held in the Bundle. The response is parsed in stages: the
 * result code is checked, and each service entry in "datas" then updates that service's card
 * template. Each of that entry's daily items, except "NoChanged" ones, is wrapped into a card JSON
 * string, saved to the cache database with an expiry time and added to the returned list. Each
 * failure path sets the inherited mResultCode and mResultMsg and returns an empty list, never
 * null.
 */
package com.hihonor.calendar.subscription.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.cardtemplate.CardTemplateManagerImpl;
import com.hihonor.calendar.subscription.db.SubCacheDataDbHelper;
import com.hihonor.calendar.subscription.model.CardTemplateInfo;
import com.hihonor.calendar.subscription.model.SubCacheDataInfo;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request card detail data from common server
 */
public class SubCardDataRequest extends SubRequest<List<SubCacheDataInfo>> {

    private static final String TAG = "SubCardDataRequest";

    private static final String JSON_KEY_SERVICEID = "serviceID";

    private static final String JSON_KEY_ORIGINAL_DATA = "originalData";

    private static final String JSON_KEY_PARAMETERS = "parameters";

    private static final String JSON_KEY_BEGIN_TIME = "beginTime";

    private static final String JSON_KEY_END_TIME = "endTime";

    private static final String JSON_KEY_RELATE_APP = "relateAPP";

    private static final String JSON_KEY_EXTERNAL_LINK = "externalLink";

    private static final String JSON_KEY_EXTENSIONS = "extensions";

    private static final String JSON_KEY_DAILY_DATA_DATA_VER = "dataVer";

    private static final String JSON_KEY_DAILY_DATA_DATE = "date";

    private static final String JSON_KEY_RESULT_CODE = "resultCode";

    private static final String JSON_KEY_RESULT_MESSAGE = "resultMessage";

    private static final String JSON_KEY_DAILY_DATA_DATA = "data";

    private static final String CARD_DATA_REQUEST_LIST = "cardDataReqList";

    private static final String JSON_KEY_CARD_DATA_REQ = "cardDataReq";

    private static final String JSON_KEY_DATAS = "datas";

    private static final String JSON_KEY_TEMPLATE = "template";

    private static final String JSON_KEY_CARD_ORDER = "cardOrder";

    /**
     * Only this exact code counts as success in checkResultCode; any other value, including an
     * empty one, stops parsing.
     */
    private static final String RESULT_CODE_SUCCESS = "000000";

    /**
     * Computed in int arithmetic as 86,400,000, which fits in an int, and then widened to long, so
     * multiplying by a day count is done in long.
     */
    private static final long EXPIRED_TIME_DAYS_TO_MILLIS = 1000 * 60 * 60 * 24; // 1 days

    private Context mContext;

    private Bundle mBundle;

    /**
     * constructor
     *
     * @param context context
     * @param bundle bundle
     */
    public SubCardDataRequest(Context context, Bundle bundle) {
        super();
        // The context is kept for the configuration lookup, the cache database and the template
        // manager used while handling the response.
        mRequestMethod = "POST";
        mContext = context;
        mBundle = bundle;
        mRequestType = 1;
    }

    @Override
    public String buildRequestUrl() {
        // The host name comes from the inherited GRS lookup; the body is sent separately by POST,
        // so the trailing "?" has no query parameters after it.
        String illustrateHostName = querySubHostNameFromGrs();
        return illustrateHostName + "/calendar-sub-service/v1/carddata/simple/querybyids?";
    }

    @Override
    protected String buildRequestParams() {
        // An empty string is returned when the Bundle is null, lacks the "cardDataReqList" key or
        // holds an empty list.
        if (mBundle == null) {
            return "";
        }
        JSONArray cardDataReqArray = new JSONArray();
        JSONObject retCardDataReqObject = new JSONObject();
        if (!mBundle.containsKey(CARD_DATA_REQUEST_LIST)) {
            Log.i(TAG, "card data request list is null");
            return "";
        }
        try {
            // Null entries are skipped. Each remaining item becomes one object that always has
            // beginTime, endTime and serviceID, for example
            // {"cardDataReq":[{"beginTime":"a","endTime":"b","serviceID":"s","dataVer":["v1"]}]}.
            List<CardDataReqItem> itemList = BundleUtils.getParcelableArrayList(mBundle, CARD_DATA_REQUEST_LIST);
            if (itemList == null || itemList.size() == 0) {
                return "";
            }
            for (CardDataReqItem item : itemList) {
                if (item == null) {
                    continue;
                }
                JSONObject cardDataReqObject = new JSONObject();

                cardDataReqObject.put(JSON_KEY_BEGIN_TIME, item.getBeginTime());
                cardDataReqObject.put(JSON_KEY_END_TIME, item.getEndTime());
                cardDataReqObject.put(JSON_KEY_SERVICEID, item.getServiceId());
                String paramStr = item.getParameters();
                // A non-empty parameters string must itself be JSON object text; if it is not, the
                // JSONException leaves the loop before cardDataReq is added, and the method
                // returns "{}".
                if (!TextUtils.isEmpty(paramStr)) {
                    JSONObject paramObject = new JSONObject(paramStr);
                    cardDataReqObject.put(JSON_KEY_PARAMETERS, paramObject);
                }
                ArrayList<String> dataVer = item.getDataVer();
                // The dataVer key is added only when at least one version is present; an empty
                // list leaves it out of the object.
                if (dataVer.size() > 0) {
                    JSONArray dataVerArray = new JSONArray();
                    for (String ver : dataVer) {
                        dataVerArray.put(ver);
                    }
                    cardDataReqObject.put(JSON_KEY_DAILY_DATA_DATA_VER, dataVerArray);
                }
                cardDataReqArray.put(cardDataReqObject);
            }
            // The array is attached only after every item has been converted, so any exception in
            // the loop yields an empty outer object rather than a partial list.
            retCardDataReqObject.put(JSON_KEY_CARD_DATA_REQ, cardDataReqArray);
        } catch (JSONException e) {
            Log.error(TAG, "buildRequestParams error JSONException.");
        } catch (ArrayIndexOutOfBoundsException catException) {
            Log.error(TAG, "buildRequestParams error ArrayIndexOutOfBoundsException");
        }
        return retCardDataReqObject.toString();
    }

    @Override
    public List<SubCacheDataInfo> handleResponse(ResponseBody response) {
        // A null body gives code "-103", an empty body "-105" and an IOException while reading it
        // "-104"; each of these returns an empty list.
        if (response == null) {
            Log.i(TAG, "handleResponse response == null");
            mResultCode = "-103";
            mResultMsg = "response body null";
            return new ArrayList<SubCacheDataInfo>(0);
        }
        try {
            // The body text is read here, and parsing continues on this string in
            // handleResponseJson.
            String jsonBody = response.string();
            if (TextUtils.isEmpty(jsonBody)) {
                Log.i(TAG, "handleResponse TextUtils.isEmpty(json)");
                mResultCode = "-105";
                mResultMsg = "json is empty";
                return new ArrayList<SubCacheDataInfo>(0);
            }
            return handleResponseJson(jsonBody);
        } catch (IOException e) {
            Log.error(TAG, "handleResponse IOException");
            mResultCode = "-104";
            mResultMsg = "parse response with IO exception";
            return new ArrayList<SubCacheDataInfo>(0);
        }
    }

    private List<SubCacheDataInfo> handleResponseJson(String responseJson) {
        try {
            JSONObject responseObject = new JSONObject(responseJson);
            JSONObject resultJson = responseObject.optJSONObject("result");
            // checkResultCode records the server's code and message. When "datas" is missing after
            // a successful code, the method returns an empty list and the success code stays set;
            // unparsable text sets "-106".
            if (!checkResultCode(resultJson)) {
                return new ArrayList<SubCacheDataInfo>(0);
            }
            JSONArray responseData = responseObject.optJSONArray(JSON_KEY_DATAS);
            if (responseData != null) {
                return handleResponseData(responseData);
            }
        } catch (JSONException e) {
            Log.error(TAG, "handleResponse error JSONException.");
            mResultCode = "-106";
            mResultMsg = "result is not json";
        }
        Log.i(TAG, "handleResponse, card data is null.");
        return new ArrayList<SubCacheDataInfo>(0);
    }

    private List<SubCacheDataInfo> handleResponseData(JSONArray responseData) {
        List<SubCacheDataInfo> retList = new ArrayList<>();
        // Records the number of service entries, not the number of cached items returned, which
        // can be larger or smaller.
        mResponseListLength = responseData.length();
        Log.i(TAG, "handleResponse---responseData.length(): " + mResponseListLength);
        for (int i = 0; i < mResponseListLength; i++) {
            getResponseSubEvents(responseData.optJSONObject(i), retList);
        }
        return retList;
    }

    private void getResponseSubEvents(JSONObject serviceData, List<SubCacheDataInfo> retList) {
        String serviceId = serviceData.optString(JSON_KEY_SERVICEID);
        JSONArray dailyDataList = serviceData.optJSONArray(JSON_KEY_ORIGINAL_DATA);
        JSONObject relateApp = serviceData.optJSONObject(JSON_KEY_RELATE_APP);
        JSONArray externalLink = serviceData.optJSONArray(JSON_KEY_EXTERNAL_LINK);
        String extension = serviceData.optString(JSON_KEY_EXTENSIONS);

        JSONObject template = serviceData.optJSONObject(JSON_KEY_TEMPLATE);
        int cardOrder = serviceData.optInt(JSON_KEY_CARD_ORDER);
        // The template is updated before the originalData check, so a service entry with no daily
        // data still refreshes its template and card order; cardOrder falls back to 0 when absent.
        notifyUpdateCardTemplate(serviceId, template, cardOrder);
        if (dailyDataList == null) {
            return;
        }
        int dailyDataLength = dailyDataList.length();
        Log.i(TAG, "handleJsonData---originalData length " + dailyDataLength);
        for (int j = 0; j < dailyDataLength; j++) {
            JSONObject dailyData = dailyDataList.optJSONObject(j);
            String data = dailyData.optString(JSON_KEY_DAILY_DATA_DATA);
            // "NoChanged" days, matched without regard to case, are neither cached nor returned,
            // so whatever the cache already holds for that day stays in place.
            if ("NoChanged".equalsIgnoreCase(data)) {
                Log.i(TAG, "handleJsonData---parse dailyData is " + data + " continue");
                continue;
            }
            SubCacheDataInfo subCacheDataInfo = new SubCacheDataInfo();
            subCacheDataInfo.setServiceId(serviceId);

            // An empty result marks a JSON error in formatCardData; that day is skipped and
            // nothing is written to the cache.
            String cardData = formatCardData(serviceId, dailyData, relateApp, externalLink, extension);
            if (TextUtils.isEmpty(cardData)) {
                Log.error(TAG, "handleJsonData--format card data error");
                continue;
            }

            String date = dailyData.optString(JSON_KEY_DAILY_DATA_DATE);
            String dateVer = dailyData.optString(JSON_KEY_DAILY_DATA_DATA_VER);

            subCacheDataInfo.setCardData(cardData);
            subCacheDataInfo.setCardVer(dateVer);
            updateCacheData(subCacheDataInfo, date);
            retList.add(subCacheDataInfo);
        }
    }

    private String formatCardData(String serviceId, JSONObject dailyData, JSONObject relateApp, JSONArray externalLink,
            String extensions) {
        try {
            String data = dailyData.optString(JSON_KEY_DAILY_DATA_DATA);
            // "NoData" and "Unknown", matched without regard to case, are stored as that bare word
            // instead of a JSON object.
            if (data.equalsIgnoreCase("NoData")
                    || data.equalsIgnoreCase("Unknown")) {
                return data;
            }
            // Builds a JSON object for one day: originalData is an array that holds only this
            // day's entry, next to the service-level relateApp, externalLink and extensions.
            JSONObject cardDataObject = new JSONObject();
            cardDataObject.put(JSON_KEY_SERVICEID, serviceId);
            JSONArray originalDataArray = new JSONArray();
            originalDataArray.put(dailyData);
            cardDataObject.put(JSON_KEY_ORIGINAL_DATA, originalDataArray);
            // With org.json, putting a null value removes the key, so a service without relateApp
            // or externalLink gives card data that lacks those keys.
            cardDataObject.put(JSON_KEY_RELATE_APP, relateApp);
            cardDataObject.put(JSON_KEY_EXTERNAL_LINK, externalLink);
            cardDataObject.put(JSON_KEY_EXTENSIONS, extensions);
            return cardDataObject.toString();
        } catch (JSONException jsonException) {
            Log.error(TAG, "handleResponseData error format card data JSON exception");
            return "";
        }
    }

    /**
     * A missing "result" object sets "-107". Otherwise the code and message are copied from the
     * server before they are compared, so a failed request still shows the server's own values.
     */
    private boolean checkResultCode(JSONObject resultJson) {
        if (resultJson == null) {
            Log.i(TAG, "handleResponse---resultJson == null");
            mResultCode = "-107";
            mResultMsg = "response without result json";
            return false;
        }
        mResultCode = resultJson.optString(JSON_KEY_RESULT_CODE);
        mResultMsg = resultJson.optString(JSON_KEY_RESULT_MESSAGE);
        Log.i(TAG, "handleResponse---resultCode: " + mResultCode + "----resultMessage: " + mResultMsg);
        if (!RESULT_CODE_SUCCESS.equals(mResultCode)) {
            Log.i(TAG, "handleResponse---resultCode is not 000000");
            return false;
        }
        return true;
    }

    private void updateCacheData(SubCacheDataInfo cacheDataInfo, String date) {
        Log.info(TAG, "updateCacheData.");
        // The date string from the daily entry is turned into a Julian day, which is stored as the
        // select time and used as the delete key.
        int selectDay = TimeUtils.getJulianDay(date);
        if (selectDay < 0) {
            Log.error(TAG, "handleJsonData--select day error");
        }
        int expiredTime = ConfigurationService.getInstance().getCardDataExpiredTime(mContext);
        // valid range is 0 to 365 days
        if (expiredTime < 0 || expiredTime > 365) {
            expiredTime = 30; // 30 days
        }
        // The rows matched for this service id and day are removed before the insert, so fetching
        // the same day again replaces its earlier row instead of adding a second one.
        SubCacheDataDbHelper.getInstance().deleteByServiceIdAndTime(mContext, cacheDataInfo.getServiceId(), selectDay);
        cacheDataInfo.setExpiredTime(System.currentTimeMillis() + expiredTime * EXPIRED_TIME_DAYS_TO_MILLIS);
        cacheDataInfo.setSelectTime(selectDay);
        SubCacheDataDbHelper.getInstance().insert(mContext, cacheDataInfo.toContentValues());
    }

    private void notifyUpdateCardTemplate(String serviceId, JSONObject responseJson, int order) {
        Log.info(TAG, "notifyUpdateCardTemplate serviceId " + serviceId + ", cardOrder: " + order);
        CardTemplateInfo cardTemplateInfo = new CardTemplateInfo();
        // The template JSON is passed through even when the response has no template, so that null
        // object is given to fromJsonObject.
        cardTemplateInfo.fromJsonObject(serviceId, responseJson);
        cardTemplateInfo.setCardOrder(order);
        CardTemplateManagerImpl.getInstance().updateCardTemplateInfo(mContext, cardTemplateInfo);
    }
}

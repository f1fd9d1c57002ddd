/*
 * Requests named configuration values from the server with a GET request. The query string is made
 * from the "configNames" string list in the Bundle, and the JSON response is turned into a list of
 * name and value pairs. Each failure path sets the inherited mResultCode and mResultMsg and
 * returns an empty list, never null.
 */
package com.hihonor.calendar.subscription.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.model.ConfigurationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request subscription config information from the server
 */
public class SubConfigRequest extends SubRequest<List<ConfigurationInfo>> {
    private static final String TAG = "SubConfigRequest";

    private static final String SUCCESS_CODE = "000000";

    private Bundle mBundle;

    /**
     * constructor
     * @param bundle bundle.
     */
    public SubConfigRequest(Bundle bundle) {
        super();
        // GET is used, so all inputs travel in the query string returned by buildRequestParams and
        // appended after the "?" of the URL.
        mRequestMethod = "GET";
        mBundle = bundle;
        mRequestType = 3;
    }

    @Override
    public String buildRequestUrl() {
        String illustrateHostName = querySubHostNameFromGrs();
        return illustrateHostName + "/calendar-sub-service/v1/service/appconfig/query?";
    }

    @Override
    protected String buildRequestParams() {
        Log.i(TAG, "buildRequestParams");
        // An empty string, meaning no parameters, is returned when the Bundle is null, has no
        // "configNames" list or the list is empty.
        if (mBundle == null) {
            Log.i(TAG, "mBunlde == null");
            return "";
        }
        ArrayList<String> configNamesList = mBundle.getStringArrayList("configNames");
        if (configNamesList == null) {
            Log.i(TAG, "configNamesList == null");
            return "";
        }
        int size = configNamesList.size();
        if (size == 0) {
            Log.i(TAG, "configNamesList size == 0");
            return "";
        }
        StringBuilder paramBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String configName = configNamesList.get(i);
            if (TextUtils.isEmpty(configName)) {
                continue;
            }
            // The separator is added only once something has been written, so skipped empty names
            // leave no stray "&". For example, ["a", "", "b"] gives "configNames=a&configNames=b".
            if (paramBuilder.length() != 0) {
                paramBuilder.append("&");
            }
            // Names are appended as they are, without URL encoding.
            paramBuilder.append("configNames")
                    .append("=")
                    .append(configName);
        }
        return paramBuilder.toString();
    }

    @Override
    public List<ConfigurationInfo> handleResponse(ResponseBody responseBody) {
        // Created up front so each early return gives an empty list. The codes are "-103" for a
        // null body, "-105" for empty text and "-104" for an IOException while reading.
        List<ConfigurationInfo> configurationInfos = new ArrayList<>();
        if (responseBody == null) {
            Log.i(TAG, "handleResponse response == null");
            mResultCode = "-103";
            mResultMsg = "response body null";
            return configurationInfos;
        }
        try {
            String json = responseBody.string();
            if (TextUtils.isEmpty(json)) {
                Log.i(TAG, "handleResponse TextUtils.isEmpty(json)");
                mResultCode = "-105";
                mResultMsg = "json is empty";
                return configurationInfos;
            }

            configurationInfos = handleResponseJson(json);
        } catch (IOException e) {
            Log.error(TAG, "handleResponse IOException");
            mResultCode = "-104";
            mResultMsg = "parse response with IO exception";
        }
        return configurationInfos;
    }

    private List<ConfigurationInfo> handleResponseJson(String responseJson) {
        List<ConfigurationInfo> configurationInfos = new ArrayList<>();
        try {
            JSONObject requestJsonObj = new JSONObject(responseJson);
            JSONObject resultJson = requestJsonObj.optJSONObject("result");
            if (resultJson == null) {
                Log.i(TAG, "handleResponse, resultJson is null");
                mResultCode = "-107";
                mResultMsg = "response without result json";
                return configurationInfos;
            }
            // The server's code and message are stored before the check, so callers see them even
            // when the request failed. A missing "result" object sets "-107" instead.
            mResultCode = resultJson.optString("resultCode");
            mResultMsg = resultJson.optString("resultMessage");
            Log.i(TAG, "handleResponse, resultCode: " + mResultCode
                    + ", resultMessage: " + mResultMsg);
            if (!SUCCESS_CODE.equals(mResultCode)) {
                Log.i(TAG, "handleResponse, resultCode is invalid.");
                return configurationInfos;
            }
            // After a successful code, a missing "configurationinfos" array returns an empty list
            // while the success code stays set.
            JSONArray configurationJsonArray = requestJsonObj.optJSONArray("configurationinfos");
            if (configurationJsonArray == null) {
                Log.i(TAG, "handleResponse, subscript config is null.");
                return configurationInfos;
            }
            // Records how many entries the server returned. Each entry becomes one
            // ConfigurationInfo in server order; optString gives "" for a missing name or value.
            mResponseListLength = configurationJsonArray.length();
            Log.i(TAG, "handleResponse, services length is: " + mResponseListLength);
            IntStream.range(0, mResponseListLength).mapToObj(configurationJsonArray::optJSONObject)
                    .forEach(configurationJsonObject -> {
                        String configName = configurationJsonObject.optString("configName");
                        String configValue = configurationJsonObject.optString("configValue");
                        ConfigurationInfo configurationInfo = new ConfigurationInfo();
                        configurationInfo.setConfigName(configName);
                        configurationInfo.setConfigValue(configValue);
                        configurationInfos.add(configurationInfo);
                    });
        } catch (JSONException e) {
            // An unparsable body sets "-106" and returns whatever entries were added before the
            // exception.
            Log.error(TAG, "handleResponse error JSONException.");
            mResultCode = "-106";
            mResultMsg = "result is not json";
        }
        return configurationInfos;
    }
}

/*
 * Wrappers around org.json that tolerate a null object or empty key. getValue falls back to the
 * default, and putIfNotNull skips the write; both log instead of throwing.
 */
package com.hihonor.calendar.fsdd.help;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {
    private static final String TAG = "JsonParserUtils";

    //private constructor does nothing
    private JsonParserUtils() {

    }
    public static String getValue(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Log.w(TAG, "jsonObject or key is null, return!");
            return defaultValue;
        }
        String result = defaultValue;
        try {
            if (jsonObject.has(key)) {
                // getString coerces a non-string value, such as a number, to its text. A missing
                // key keeps the default.
                result = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "Failed to read userinfo JSON");
        }
        return result;
    }

    public static void putIfNotNull(JSONObject jsonObject, String key, String data) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Log.w(TAG, "jsonObject or key is null, return!");
            return;
        }
        try {
            // A null data removes any existing mapping for the key instead of storing a null.
            jsonObject.put(key, data);
        } catch (JSONException e) {
            // key is non-empty here, so this is not expected
            Log.w(TAG, "JSONException thrown in violation of contract");
        }
    }
}

/*
 * Static JSON helpers built on InnerJsonObject, InnerJsonArray and Gson. The emptiness checks
 * count null as empty. toJsonArray turns any collection into an array of strings. The Gson helpers
 * convert beans to and from JSON, and the parse helpers log and return null instead of throwing
 * when input is malformed. stringToJSONObj is the exception: it passes InnerJsonException on to
 * the caller.
 */
package com.hihonor.aipluginengine.nlu.utils.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.nlu.LogUtil;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonArray;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonException;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonObject;

import java.util.Collection;

/**
 * Tool class for handling JSON
 *
 */
public abstract class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Any failure reaches the caller as InnerJsonException, unlike jsonToBean and parseJson, which
     * log it and return null.
     */
    public static InnerJsonObject stringToJSONObj(String str) throws InnerJsonException {
        return new InnerJsonObject(str);
    }

    /**
     * A null array and an array of length 0 are both treated as empty.
     */
    public static boolean isEmpty(InnerJsonArray arr) {
        return arr == null || arr.length() == 0;
    }

    public static boolean isNotEmpty(InnerJsonArray arr) {
        return !isEmpty(arr);
    }

    public static boolean isEmpty(InnerJsonObject arr) {
        return arr == null || arr.length() == 0;
    }

    public static boolean isNotEmpty(InnerJsonObject arr) {
        return !isEmpty(arr);
    }

    /**
     * Convert a set to a JSONArray
     *
     * @param input List
     * @return JSONArray(Convert the input list to the result of JSON string)
     * @throws InnerJsonException conversion failed
     */
    public static InnerJsonArray toJsonArray(Collection<?> input) throws InnerJsonException {
        // Null or empty input returns a new empty array, so callers never get null back.
        InnerJsonArray jsonArray = new InnerJsonArray();
        if (input == null || input.isEmpty()) {
            return jsonArray;
        }
        for (Object obj : input) {
            // Each element is stored as its toString() text, so a list of 1 and "a" becomes
            // ["1","a"]; a null element throws NullPointerException here.
            jsonArray.put(obj.toString());
        }

        return jsonArray;
    }

    public static <T> String beanToJson(T bean) {
        // A new Gson with default settings is built on each call.
        return new Gson().toJson(bean);
    }

    public static <T> T jsonToBean(String jsonStr, Class<T> objClass) {
        T t;
        try {
            // Malformed JSON is logged and returns null, so callers must check the result for
            // null.
            t = new Gson().fromJson(jsonStr, objClass);
        } catch (JsonSyntaxException e) {
            LogUtil.error(TAG, "jsonToBean err.");
            t = null;
        }
        return t;
    }

    public static JsonObject parseJson(String jsonString) {
        JsonObject jsonObject;
        try {
            // getAsJsonObject throws IllegalStateException when the top-level value is an array or
            // primitive, so input like "[1,2]" returns null here.
            jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException ex) {
            LogUtil.error(TAG, "parseJson err.");
            jsonObject = null;
        }
        return jsonObject;
    }
}

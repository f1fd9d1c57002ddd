/*
 * Gson helpers that parse JSON into generic objects, string maps or typed objects, and serialize
 * objects back. The plain parsers log and return null or an empty map on failure, while the UnSafe
 * ones let Gson's exception reach the caller.
 */
package com.dorbebex.hosex.utils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
    private static final String TAG = "JsonUtil->";

    /**
     * 解析JSON-->Object
     */
    @Nullable
    public static Object jsonToObject(@Nullable String json){
        try {
            // Without a target type Gson builds maps, lists, strings and booleans, and reads every
            // number as a Double.
            return new Gson().fromJson(json, Object.class);
        } catch (Exception e) {
            Logger.e(TAG, "toObject, " + e.getMessage());
            return null;
        }
    }

    @Nullable
    public static Object jsonToObjectUnSafe(@Nullable String json){
        // Same parse as jsonToObject, but a syntax error propagates.
        return new Gson().fromJson(json, Object.class);
    }

    /**
     * 解析JSON-->Map
     */
    public static Map<String, String> jsonToMap(@Nullable String json){
        Map<String, String> map = null;
        try{
            // Values are typed as String, so a nested object or array fails the parse and gives an
            // empty map. Null input makes Gson return null, which is replaced below.
            map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
        } catch (Exception e) {
            Logger.e(TAG, "parseJson, " + e.getMessage());
        }
        if(map == null){
            map = new HashMap<>();
        }
        return map;
    }

    public static Map<String, String> jsonToMapUnSafe(@Nullable String json){
        // Malformed JSON throws to the caller; only a null result becomes an empty map.
        Map<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
        if(map == null){
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 解析JSON-->ClassObject
     */
    @Nullable
    public static <T> T jsonToClassObject(@Nullable String json, Class<T> cls) {
        // Null input and any parse failure both give null, so callers cannot tell the two apart.
        T t = null;
        try {
            t = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            Logger.e(TAG, "jsonToClassObject fromJson : " + e.getMessage());
        }
        return t;
    }

    /**
     * 解析JSON-->TypeObject
     */
    @Nullable
    public static <T> T jsonToTypeObject(String json, Type type) {
        // T is inferred from the call site, so a mismatched type surfaces as a ClassCastException
        // where the caller assigns the result.
        T t = null;
        try {
            // Parse the JSON string into an object of the specified type
            t = new Gson().fromJson(json, type);
        } catch (Exception e) {
            Logger.e(TAG, "jsonToTypeObject Error parsing JSON: " + e.getMessage());
        }
        return t;
    }

    /**
     * Object-->JSON
     */
    public static String objectToJson(@Nullable Object object) {
        // Null gives "" without calling Gson; a serialization error is logged and then rethrown.
        if (object == null) {
            return "";
        }
        String json = "";

        try {
            json = new Gson().toJson(object);
        } catch (Exception e) {
            Logger.e(TAG, "toJson, " + e.getMessage());
            throw e;
        }
        return json;
    }

}

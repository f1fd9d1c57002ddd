/*
 * Wraps Gson for converting between JSON text and maps, typed objects and generic objects. The
 * plain parse methods catch errors, pass them to m_2.g and return null or an empty map, while the
 * UnSafe variants let Gson's exceptions reach the caller. objectToJson is the reverse direction
 * and rethrows after m_2.g.
 */
package com.hihonor.osoperationsdk.utils;

import androidx.core.app.m_2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JsonUtil
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil->";

    /**
     * Returns null both when parsing fails and when Gson itself yields null.
     */
    public static <T> T jsonToClassObject(String jsonValue, Class<T> regClass) {
        T result = null;
        try {
            result = new Gson().fromJson(jsonValue, regClass);
        } catch (Exception e) {
            m_2.g(e, new StringBuilder("jsonToClassObject fromJson : "), TAG);
        }
        return result;
    }

    public static Map<String, String> jsonToMap(String jsonValue) {
        Map<String, String> map = null;
        try {
            // The anonymous TypeToken subclass captures HashMap<String, String> so Gson builds a
            // string map instead of a raw object.
            java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            map = new Gson().fromJson(jsonValue, type);
        } catch (Exception e) {
            m_2.g(e, new StringBuilder("parseJson, "), TAG);
        }
        // Any failure or null result becomes a new empty HashMap, so callers can use the map
        // without a null check.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        return map;
    }

    public static Map<String, String> jsonToMapUnSafe(String jsonValue) {
        Map<String, String> map;
        java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        map = new Gson().fromJson(jsonValue, type);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        return map;
    }

    /**
     * Parsing into Object.class lets Gson choose maps, lists, strings, doubles or booleans by the
     * JSON shape, so {"a":1} yields a map whose value is 1.0; errors give null.
     */
    public static Object jsonToObject(String value) {
        try {
            return new Gson().fromJson(value, Object.class);
        } catch (Exception e) {
            m_2.g(e, new StringBuilder("toObject, "), TAG);
        }
        return null;
    }

    public static Object jsonToObjectUnSafe(String value) {
        return new Gson().fromJson(value, Object.class);
    }

    /**
     * jsonToTypeObject
     *
     * @param json json
     * @param type type
     * @return T
     * @param <T> T
     */
    public static <T> T jsonToTypeObject(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            m_2.g(e, new StringBuilder("jsonToTypeObject Error parsing JSON: "), TAG);
            return null;
        }
    }

    /**
     * 对象转换为json
     */
    public static String objectToJson(Object object) {
        // A null object short-circuits to an empty string before Gson is called.
        if (object == null) {
            return "";
        }
        String jsonValue;
        try {
            Gson gson = new Gson();
            jsonValue = gson.toJson(object);
        } catch (Exception e) {
            m_2.g(e, new StringBuilder("toJson, "), TAG);
            // The exception is rethrown after m_2.g, so unlike the parse methods a serialization
            // failure reaches the caller.
            throw e;
        }
        return jsonValue;
    }
}

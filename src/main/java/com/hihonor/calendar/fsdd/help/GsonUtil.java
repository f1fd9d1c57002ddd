/*
 * Wraps one shared Gson instance, built to write null fields, in static helpers that turn objects
 * into JSON text and JSON text back into beans, lists and maps. Only gsonToBean swallows malformed
 * input, returning null. The list and map helpers let Gson's exceptions reach the caller, and
 * jsonToList walks the parsed array and converts each element on its own.
 */
package com.hihonor.calendar.fsdd.help;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static final String TAG = "GsonUtil";
    // 序列化时保留值为 null 的属性
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    private GsonUtil() {

    }

    // 转成 json 字符串
    public static String gsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            // Gson writes a null object as the text null, and serializeNulls keeps null fields as
            // explicit null entries instead of dropping them.
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    // 转成 bean 对象
    public static <T> T gsonToBean(String gsonString, Class<T> bean) {
        T bean1 = null;
        if (gson != null) {
            try {
                bean1 = gson.fromJson(gsonString, bean);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "gsonToBean -> JsonSyntaxException");
            }
        }
        return bean1;
    }

    // 转成 list 对象
    public static <T> List<T> gsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // getParameterized builds List<cls> at run time, so elements become instances of cls
            // rather than generic maps.
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }

    /**
     * json 转 List
     *
     * @param json  字符串
     * @param klass class
     * @param <T>   bean
     * @return bean list
     */
    public static <T> List<T> jsonToList(String json, Class<T> klass) {
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Throws if the text is not valid JSON or its top level is not an array; an empty array
        // gives an empty list.
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (final JsonElement element : array) {
            list.add(gson.fromJson(element, klass));
        }
        return list;
    }

    /**
     * 转成list 中有 map 的
     *
     * @param gsonString json
     * @param <T>        bean
     * @return 多个map组成的list
     */
    public static <T> List<Map<String, T>> gsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is a type variable, so the token carries no concrete value type and Gson builds
            // each value as for Object, for example numbers as Double.
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 转成map 的
     *
     * @param gsonString json
     * @param <T>        bean
     * @return map
     */
    public static <T> Map<String, T> gsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }
}

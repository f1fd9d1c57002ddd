package com.hihonor.calendar.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * GsonUtil
 *
 */
public final class GsonUtil {
    /**
     * One shared instance. serializeNulls writes null fields as explicit JSON nulls instead of
     * dropping them.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * ArrayList<T> to String by json
     *
     * @param list ArrayList
     * @return String
     */
    public static String listToJson(ArrayList<?> list) {
        // If a JsonSyntaxException is caught, the caller gets an empty string, not null.
        try {
            return gson.toJson(list);
        } catch (JsonSyntaxException e) {
            CalendarLog.logErrorDetail("GsonUtil", "beanToJson -> JsonSyntaxException");
        }
        return "";
    }

    /**
     * Object to String by json
     *
     * @param object Object
     * @return String
     */
    public static String beanToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * String to Object by json
     *
     * @param cls Class
     * @param str String
     * @return Object
     */
    public static Object gsonToBean(Class cls, String str) {
        Object object = null;
        try {
            // Yields null when str is null or empty, or when parsing fails, so callers must check
            // for null.
            object = gson.fromJson(str, cls);
        } catch (JsonSyntaxException e) {
            CalendarLog.logErrorDetail("GsonUtil", "gsonToBean -> JsonSyntaxException");
        }
        return object;
    }

    /**
     * String to a bean of the given class by json; null when str is empty or not valid json.
     */
    public static <T> T gsonToBean(String str, Class<T> cls) {
        try {
            return gson.fromJson(str, cls);
        } catch (JsonSyntaxException e) {
            CalendarLog.logErrorDetail("GsonUtil", "gsonToBean -> JsonSyntaxException");
        }
        return null;
    }

    /**
     * String to ArrayList<T> by json
     *
     * @param str String
     * @return ArrayList<T>
     */
    public static ArrayList gsonToList(String str) {
        // Any exception yields null here, not only syntax errors.
        try {
            Type type = new ObjectListTypeToken().getType();
            return gson.fromJson(str, type);
        } catch (Exception e) {
            CalendarLog.logError("GsonUtil", "gsonToList fail");
        }
        return null;
    }

    public static Object fromJson(Class cls, String str) {
        return gsonToBean(cls, str);
    }
}

/*
 * Static helpers that report device and ROM details. Manufacturer and brand come from system
 * properties, read by calling android.os.SystemProperties.get through reflection. Model and
 * display version come straight from the Android Build class. The magic-version check reads the
 * vendor Build class. The reflection path never throws to the caller: any failure becomes the
 * supplied default.
 */
package com.hihonor.intelligent.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomUtil {
    private static final int MAGIC_SDK_VERSION_10 = 42;

    private static final String TAG = "RomUtil";

    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private RomUtil() {

    }

    public static String getDevManufacturer() {
        return getStringOfRoConfig("ro.product.manufacturer", "");
    }

    public static String getDevBrand() {
        return getStringOfRoConfig("ro.product.brand", "");
    }

    public static String getDevModel() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * True when MAGIC_SDK_INT reported by the vendor Build class is below 42.
     */
    public static boolean isLessThanMagicVersion10() {
        return com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT < 42;
    }

    /**
     * Calls SystemProperties.get(name, defaultValue) through invoke. If reflection fails, invoke
     * returns null, so defaultValue is returned. A result that is not a String also gives
     * defaultValue.
     */
    public static String getStringOfRoConfig(String name, String defaultValue) {
        Object result = invoke(CLASS_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, name,
                defaultValue);
        if (result instanceof String) {
            return (String) result;
        }
        return defaultValue;
    }

    /**
     * Finds a declared method by exact parameter types and calls it with the Class object as
     * receiver, so it fits static methods. Each listed reflection failure is logged and yields
     * null.
     */
    public static Object invoke(String className, String methodName, Class<?>[] parameterTypes,
            Object... parameters) {
        Object invokeResult = null;
        try {
            Class<?> targetClass = Class.forName(className);
            Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
            invokeResult = method.invoke(targetClass, parameters);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | SecurityException | ClassNotFoundException mExp) {
            LogUtil.error(TAG, "invoke error, " + mExp.getMessage());
        }
        return invokeResult;
    }
}

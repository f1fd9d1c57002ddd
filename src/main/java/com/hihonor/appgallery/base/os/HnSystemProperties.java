package com.hihonor.appgallery.base.os;

import com.hihonor.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;

public class HnSystemProperties {

    /**
     * Stays null when the class cannot be loaded, and every getter then returns its default.
     */
    private static Class<?> classSystemProperties = null;

    static {
        try {
            classSystemProperties = ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            // 反射失败
            classSystemProperties = null;
        }
    }

    /**
     * get value
     *
     * @param key          key
     * @param defaultValue default value
     * @param methodName   method name
     * @param returnType   type of the default value parameter
     * @param <T>          default value type
     * @return value
     */
    private static <T> T get(String key, T defaultValue, String methodName, Class<?> returnType) {
        if (classSystemProperties == null) {
            return defaultValue;
        }
        try {
            // Looks up methodName(String, returnType) on every call. returnType must be the
            // primitive class (int.class, not Integer.class) to match the declared signature, and
            // reflection unboxes the boxed default.
            return (T) ReflectionHelper.invokeMethod(ReflectionHelper.loadMethod(
                            classSystemProperties, methodName, String.class, returnType),
                    null, key, defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException |
                IllegalAccessException | IllegalArgumentException |
                InvocationTargetException e) {
            // 反射失败
        }
        // Any of the listed reflection failures falls through to the caller's default.
        return defaultValue;
    }

    /**
     * get string value
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static String get(String key, String defaultValue) {
        return get(key, defaultValue, "get", String.class);
    }

    /**
     * get int
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static int getInt(String key, int defaultValue) {
        return get(key, defaultValue, "getInt", int.class);
    }

    /**
     * get long
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static long getLong(String key, long defaultValue) {
        return get(key, defaultValue, "getLong", long.class);
    }

    /**
     * get boolean
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue, "getBoolean", boolean.class);
    }
}

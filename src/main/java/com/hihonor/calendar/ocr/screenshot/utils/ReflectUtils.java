/*
 * Looks up a class by its fully qualified name, returning null instead of throwing when the class
 * is absent.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import com.hihonor.calendar.common.utils.Log;

/**
 * ReflectUtils
 *
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * 通过类名称获取类对象
     *
     * @param name String
     * @return Class
     */
    public static Class getClass(String name) {
        Class clazz = null;
        try {
            // Class.forName also initializes the class, running its static initializers.
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The caller receives null in this case and must handle it.
            Log.error(TAG, "ClassNotFoundException: " + name);
        }
        return clazz;
    }
}

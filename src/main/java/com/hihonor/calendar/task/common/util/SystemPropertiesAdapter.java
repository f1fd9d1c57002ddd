package com.hihonor.calendar.task.common.util;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * SystemPropertiesAdapter
 *
 */
public class SystemPropertiesAdapter {

    /**
     * get
     *
     * @param key The key
     * @return The result of query
     */
    public static String get(String key) {
        // Nothing here caches, unlike ProductConfig, so each call reads the current property
        // value.
        return SystemPropertiesEx.get(key);
    }

    /**
     * get
     *
     * @param key          The key
     * @param defaultValue The default value
     * @return The result of query
     */
    public static String get(String key, String defaultValue) {
        // The default is returned when the key has no value.
        return SystemPropertiesEx.get(key, defaultValue);
    }

    /**
     * getBoolean
     *
     * @param key          The key
     * @param defaultValue The default boolean value
     * @return The result of query
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemPropertiesEx.getBoolean(key,defaultValue);
    }

    /**
     * get int value
     *
     * @param key          The key
     * @param defaultValue The default int value
     * @return The result of query
     */
    public static int getInt(String key, int defaultValue) {
        return SystemPropertiesEx.getInt(key,defaultValue);
    }

    /**
     * set
     *
     * @param key   The key
     * @param value The value to set
     */
    public static void set(String key, String value) {
        // Because this class keeps no copy, a value written here is seen by the next get call
        // through this class.
        SystemPropertiesEx.set(key, value);
    }
}

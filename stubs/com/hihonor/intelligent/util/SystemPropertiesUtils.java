// Stand-in for the voice kit SDK (not served): reads an Android system property.
package com.hihonor.intelligent.util;

import java.lang.reflect.Method;

public final class SystemPropertiesUtils {
    private SystemPropertiesUtils() {
    }

    /** The property's value, or def when it is unset or can't be read. */
    public static String getProp(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value instanceof String ? (String) value : def;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }
}

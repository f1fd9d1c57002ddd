/*
 * Reads Intent extras so that neither a null Intent nor a failing read escapes to the caller. Each
 * getter first returns a fallback for a null Intent. It then wraps the platform getter in a
 * catch-all that logs the key and returns the same fallback. The fallback depends on the type: the
 * caller's default for booleans, ints, longs and getStringExtraOrDefault; null for Bundles,
 * Parcelables and Serializables; an empty string for getStringExtra; an empty array for
 * getLongArrayExtra; and -10000 for doubles.
 */
package com.hihonor.calendar.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * IntentUtils
 *
 */
public final class IntentUtils {
    /**
     * Used for doubles when the intent is null, the key is absent or the read fails. A stored
     * extra of exactly -10000 therefore reads the same as a missing one. The literal is a float
     * widened to double, and -10000 is exact in both types.
     */
    private static final double DEFAULT_FLOAT_VALUE = -10000f;

    /**
     * 获取意图中的布尔值。
     *
     * @param intent 意图对象
     * @param name 键名
     * @param defaultValue 默认值
     * @return 意图中的布尔值
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getBooleanExtra, intent is null.");
            return defaultValue;
        }
        try {
            // The catch-all turns any exception raised while the extras are read into the default,
            // and the log records the key that was asked for.
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getBooleanExtra has exception, name is:" + name);
            return defaultValue;
        }
    }

    /**
     * 获取意图中的绑定对象。
     *
     * @param intent 意图对象
     * @param name 键名
     * @return 意图中的绑定对象
     */
    public static Bundle getBundleExtra(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getBundleExtra, intent is null.");
            return null;
        }
        try {
            // A missing key also yields null, straight from the platform.
            return intent.getBundleExtra(name);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getBundleExtra has exception, name is:" + name);
            return null;
        }
    }

    /**
     * 获取意图中的双精度浮点数。
     *
     * @param intent 意图对象
     * @param name 键名
     * @return 意图中的双精度浮点数
     */
    public static double getDoubleExtra(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getDoubleExtra, intent is null.");
            return DEFAULT_FLOAT_VALUE;
        }
        try {
            // A missing key also gives -10000, because the constant is passed as the platform
            // default.
            return intent.getDoubleExtra(name, DEFAULT_FLOAT_VALUE);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getDoubleExtra has exception, name is:" + name);
            return DEFAULT_FLOAT_VALUE;
        }
    }

    /**
     * 获取意图中的附加数据。
     *
     * @param intent 意图对象
     * @param name 键名
     * @return 意图中的附加数据
     */
    public static Bundle getExtras(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getExtras, intent is null.");
            return null;
        }
        try {
            // name plays no part in the lookup; it only appears in the failure log. The whole
            // extras Bundle is returned, or null when the Intent carries none.
            return intent.getExtras();
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getExtras has exception, tag is:" + name);
            return null;
        }
    }

    /**
     * 获取意图中的整数。
     *
     * @param intent 意图对象
     * @param name 键名
     * @param defaultValue 默认值
     * @return 意图中的整数
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getIntExtra, intent is null.");
            return defaultValue;
        }
        try {
            // The same default covers a null Intent, a missing key and a failed read.
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getIntExtra has exception, name is:" + name);
            return defaultValue;
        }
    }

    /**
     * 获取意图中的长整数数组。
     *
     * @param intent 意图对象
     * @return 意图中的长整数数组
     */
    public static long[] getLongArrayExtra(Intent intent) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getLongArrayExtra, intent is null.");
            return new long[0];
        }
        try {
            // The key is fixed to eventids. A null Intent or a read failure gives an empty array,
            // but a missing key gives null from the platform, so callers have to handle both.
            return intent.getLongArrayExtra("eventids");
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getLongArrayExtra has exception, name is:eventids");
            return new long[0];
        }
    }

    /**
     * 获取意图中的长整数。
     *
     * @param intent 意图对象
     * @param name 键名
     * @param defaultValue 默认值
     * @return 意图中的长整数
     */
    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getLongExtra, intent is null.");
            return defaultValue;
        }
        try {
            // A missing key returns defaultValue through the platform call itself.
            return intent.getLongExtra(name, defaultValue);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getBooleanExtra has exception, name is:" + name);
            return defaultValue;
        }
    }

    /**
     * 获取意图中的可打包对象。
     *
     * @param intent 意图对象
     * @param name 键名
     * @param <T> 泛型类型
     * @return 意图中的可打包对象
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getParcelableExtra, intent is null.");
            return null;
        }
        try {
            // T is inferred from the caller's assignment and is not checked here, so a stored
            // object of another class fails with ClassCastException at the caller.
            return intent.getParcelableExtra(name);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getParcelableExtra has exception, name is:" + name);
            return null;
        }
    }

    /**
     * 获取意图中的可序列化对象。
     *
     * @param intent 意图对象
     * @param name 键名
     * @return 意图中的可序列化对象
     */
    public static Serializable getSerializableExtra(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getSerializableExtra, intent is null.");
            return null;
        }
        try {
            // A missing key returns null, the same value as the failure paths.
            return intent.getSerializableExtra(name);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getSerializableExtra has exception, name is:" + name);
            return null;
        }
    }

    /**
     * 从 Intent 中获取指定键名的字符串值。
     *
     * @param intent 要获取字符串值的 Intent 对象
     * @param name 要获取字符串值的键名
     * @return 获取到的字符串值，如果 Intent 为 null 或获取字符串值时发生异常，则返回空字符串
     */
    public static String getStringExtra(Intent intent, String name) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getStringExtra, intent is null.");
            return "";
        }
        try {
            // An empty string comes back only for a null Intent or a failure; a missing key still
            // yields null from the platform.
            return intent.getStringExtra(name);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getStringExtra has exception, name is:" + name);
            return "";
        }
    }

    /**
     * 从 Intent 中获取指定键名的字符串值，如果值为空则返回默认值。
     *
     * @param intent 要获取字符串值的 Intent 对象
     * @param name 要获取字符串值的键名
     * @param defaultValue 默认值，当获取的字符串值为空时返回
     * @return 获取到的字符串值，如果 Intent 为 null、获取字符串值时发生异常或值为空，则返回默认值
     */
    public static String getStringExtraOrDefault(Intent intent, String name, String defaultValue) {
        if (intent == null) {
            CalendarLog.logErrorDetail("IntentUtils", "getStringExtra, intent is null.");
            return defaultValue;
        }
        String value;
        try {
            value = intent.getStringExtra(name);
        } catch (Exception exception) {
            CalendarLog.logErrorDetail("IntentUtils", "getStringExtra has exception, name is:" + name);
            value = defaultValue;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key and an empty value
        // both become defaultValue. For example, an extra of "" with default "all" returns "all".
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }
}

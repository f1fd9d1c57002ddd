package com.hihonor.calendar.common.utils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Product variant checks.
 */
public final class ProductUtils {
    private ProductUtils() {
    }

    /**
     * A lite build names "lite" in its build characteristics.
     */
    public static boolean isLiteVersion() {
        return SystemPropertiesEx.get("ro.build.characteristics", "").contains("lite");
    }
}

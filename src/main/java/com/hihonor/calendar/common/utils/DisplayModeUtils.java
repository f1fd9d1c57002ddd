/*
 * Picks one of four resource variants by comparing the device's configured display density with a
 * user-set one. Both densities are read once from system properties into static constants. On the
 * first getResId call the user density is placed in the persist_dpi resource array, and its
 * position maps to a display mode that is cached for the process. Each call then returns the id
 * for that mode or falls back to the default id.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.R;

/**
 * 显示模式工具类
 */
public class DisplayModeUtils {
    public static final String RO_DENSITY = "ro.sf.lcd_density";
    public static final String REAL_LCD_DENSITY = "ro.sf.real_lcd_density";
    public static final String PERSIST_DENSITY = "persist.sys.dpi";

    private static final String TAG = "DisplayModeUtils";

    private static final int DPI_INDEX_ADJUST = 2;

    /**
     * Factory density, or 160 when the SystemPropertiesEx class check fails or the property is
     * unset.
     */
    public static final int DEV_DPI = CommonUtils.isExistClass(TAG, "com.hihonor.android.os.SystemPropertiesEx")
            ? SystemPropertiesEx.getInt(RO_DENSITY, 160) : 160;

    /**
     * 代表不同模式档, 由于档与 DPI_INDEX 挂钩判断, 故封装为一个enum
     */
    private enum DisplayMode {
        /**
         * Order matters: getDisplayMode takes values()[index + 1], so NORMAL is reached only
         * through its early returns.
         */
        NORMAL,
        SMALL,
        MEDIUM,
        LARGE
    }

    /**
     * User-chosen density, falling back to DEV_DPI so that equal values mean no change.
     */
    public static final int REAL_DPI = CommonUtils.isExistClass(TAG, "com.hihonor.android.os.SystemPropertiesEx")
            ? SystemPropertiesEx.getInt(PERSIST_DENSITY, DEV_DPI) : DEV_DPI;

    private static final int INVALID_DPI_INDEX = -1;

    /**
     * Set on the first getResId call and never reset, so a density change later in the same
     * process is not picked up.
     */
    private static DisplayMode sMode = null;

    private DisplayModeUtils() {
    }

    /**
     * 获取屏幕模式
     *
     * @param context the context
     * @return the mode
     */
    private static DisplayMode getDisplayMode(Context context) {
        DisplayMode displayMode = DisplayMode.NORMAL;
        // No context, or equal densities, gives the default mode without reading resources.
        if (context == null || DEV_DPI == REAL_DPI) {
            return displayMode;
        }

        int[] dpiArray = context.getResources().getIntArray(R.array.persist_dpi);

        int index = INVALID_DPI_INDEX;
        // The array is read as ascending: a value at or below the first entry gives index 0, at or
        // above the last gives the last index, and a value in between must match an inner entry
        // exactly or the index stays -1.
        if (dpiArray.length > 0) {
            if (dpiArray[0] < REAL_DPI) {
                if (dpiArray[dpiArray.length - 1] <= REAL_DPI) {
                    index = dpiArray.length - 1;
                } else {
                    index = getDpiIndex(dpiArray);
                }
            } else {
                index = 0;
            }
        }

        if (index < 0) {
            return displayMode;
        }

        DisplayMode[] modes = DisplayMode.values();
        // Index i maps to mode i+1, capped at LARGE; with four entries, indexes 0, 1, 2, 3 give
        // SMALL, MEDIUM, LARGE, LARGE.
        index = index >= modes.length - 1 ? modes.length - 2 : index;
        return modes[index + 1];
    }

    private static int getDpiIndex(int[] dpiArray) {
        // Starts at 1 and stops before the last entry because the caller already handles both
        // ends.
        for (int i = 1; i < dpiArray.length - 1; i++) {
            if (REAL_DPI == dpiArray[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据指定档输出不同档中对应定义的resId
     *
     * @param context           the context
     * @param defaultResId      默认resId
     * @param smallResId        普通字resId
     * @param mediumResId       中号字resId
     * @param largeResId        大号字resId
     * @return id
     */
    public static int getResId(Context context, int defaultResId, int smallResId, int mediumResId, int largeResId) {
        // A non-positive default is only logged; the method still returns it when the mode has no
        // override.
        if (defaultResId <= 0) {
            Log.error(TAG, "getResId : the default resid must be > 0.");
        }

        if (sMode == null) {
            sMode = getDisplayMode(context);
        }

        DisplayMode mode = sMode;
        // A non-positive id for the current mode falls back to defaultResId.
        switch (mode) {
            case SMALL:
                return smallResId > 0 ? smallResId : defaultResId;

            case MEDIUM:
                return mediumResId > 0 ? mediumResId : defaultResId;

            case LARGE:
                return largeResId > 0 ? largeResId : defaultResId;

            default:
                return defaultResId;
        }
    }
}

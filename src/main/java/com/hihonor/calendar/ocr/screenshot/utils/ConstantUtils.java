/*
 * Holds a shared integer constant for the white action bar style.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

/**
 * 常量工具类
 *
*/
public final class ConstantUtils {
    /**
     * actionBar风格
     */
    public static final int ACTIONBAR_SYTLE_WHITE = 1;

    private ConstantUtils() {
    }
}

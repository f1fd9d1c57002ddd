/*
 * Orientation and navigation-bar height helpers, some of which rely on a Context stored statically
 * by initContext.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.calendar.R;

/**
 * LayoutHelper
 *
 */
public class LayoutHelper {
    /**
     * Set by initContext; isPort() and getNavigationBarHeightForDefaultLand use it with no null
     * check, so initContext must run first.
     */
    private static Context sContext;

    private LayoutHelper() {
    }

    /**
     * InitContext
     *
     * @param context context
     */
    public static void initContext(Context context) {
        sContext = context;
    }

    /**
     * 屏幕是否竖屏
     *
     * @return 是否竖屏
     */
    public static boolean isPort() {
        return sContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * isPort
     *
     * @param context context
     * @return result
     */
    public static boolean isPort(Context context) {
        if (context == null) {
            // A null context counts as portrait.
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取虚拟按键高度
     *
     * @return 按键高度
     */
    public static int getNavigationBarHeightForDefaultLand() {
        // Reads the app's own navigation_bar_height dimension, not the framework one.
        return sContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
    }

    /**
     * 获取虚拟按键高度，为0时表示未显示
     *
     * @return 按键高度
     */
    public static int getNavigationBarHeight() {
        // Always returns 0, so callers treat the navigation bar as not shown.
        return 0;
    }
}

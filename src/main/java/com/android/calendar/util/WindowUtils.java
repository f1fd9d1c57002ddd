/*
 * Window-size helpers for an Activity. They choose a one- or two-column layout from the
 * configuration's dp size, and measure the window width in pixels, optionally minus system-bar and
 * display-cutout insets, from WindowMetrics. The cutout's left and right insets can also be read
 * on their own. No state is kept. A null activity or window manager yields a neutral default (1
 * column, width 0 or a (0,0) pair) instead of an exception.
 */
package com.android.calendar.util;

import app.log.LogBuilder;
import app.log.RatingBundleParser;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.Pair;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.constraintlayout.motion.widget.h_2;

import com.hihonor.calendar.common.utils.CalendarLog;

public class WindowUtils {
    private static final String TAG = "WindowUtils";

    /**
     * Both thresholds are in dp and are compared against Configuration.screenWidthDp and
     * screenHeightDp.
     */
    public static final int WINDOW_WIDTH_FOR_2_COLUMN = 580;
    public static final int WINDOW_HEIGHT_FOR_2_COLUMN = 380;

    public static final int LAYOUT_COLUMN_COUNT_1 = 1;
    public static final int LAYOUT_COLUMN_COUNT_2 = 2;
    public static final int LAYOUT_COLUMN_COUNT_3 = 3;

    /**
     * Returns only 1 or 2. LAYOUT_COLUMN_COUNT_3 is never produced here.
     */
    public static int getLayoutColumnCount(Activity activity) {
        if (activity == null) {
            return LAYOUT_COLUMN_COUNT_1;
        }
        Resources resources = activity.getResources();
        if (resources == null) {
            return LAYOUT_COLUMN_COUNT_1;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return LAYOUT_COLUMN_COUNT_1;
        }
        int width = configuration.screenWidthDp;
        int height = configuration.screenHeightDp;
        int columns = LAYOUT_COLUMN_COUNT_1;
        // Both dimensions must reach their threshold. For example, 600x400 dp gives 2 columns,
        // while 600x360 dp gives 1.
        if (width >= WINDOW_WIDTH_FOR_2_COLUMN && height >= WINDOW_HEIGHT_FOR_2_COLUMN) {
            columns = LAYOUT_COLUMN_COUNT_2;
        }
        RatingBundleParser.logIntMessage(h_2.c("getLayoutColumnCount,width=", width,
                "dp,height=", height, "dp,columns="), columns, TAG);
        return columns;
    }

    /**
     * 返回窗口（屏幕）宽度
     *
     * @param contain3Bars 需要返回的宽度是否包含顶部，底部（3个键模式底部），左右侧栏宽度
     * @param contain2Cutout 需要返回的宽度是否包含刘海屏宽度
     * @return 窗口宽度
     */
    public static int getWindowWidth(Activity activity, boolean contain3Bars, boolean contain2Cutout) {
        if (activity == null) {
            CalendarLog.error(TAG, "getWindowWidth,activity is null");
            return 0;
        }
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager == null) {
            CalendarLog.error(TAG, "getWindowWidth,got windowManager is null");
            return 0;
        }
        // getCurrentWindowMetrics needs API level 30, and the width it reports is in pixels, not
        // dp.
        WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        WindowInsets windowInsets = windowMetrics.getWindowInsets();
        Rect rectWindow = windowMetrics.getBounds();
        int width = rectWindow.width();
        int type = 0;
        // Builds an inset-type mask from the flags. When both flags are true, the mask stays 0 and
        // the full bounds width is returned.
        if (!contain3Bars) {
            //需要过滤的系统顶部，底部，左右侧栏不同类型的系统bar的信息。
            type |= WindowInsets.Type.systemBars();
        }
        if (!contain2Cutout) {
            //需要过滤的刘海屏左右侧距离
            type |= WindowInsets.Type.displayCutout();
        }
        if (type != 0) {
            // Insets are taken ignoring visibility, so hidden bars are still subtracted. For
            // example, bounds of 1080 with a left cutout inset of 100 give 980.
            Insets insets = windowInsets.getInsetsIgnoringVisibility(type);
            LogBuilder.logInt(new StringBuilder("getWindowWidth,insets left:").append(insets.left)
                    .append(",right:"), insets.right, TAG);

            width -= insets.left + insets.right;
        }
        androidx.concurrent.futures.a_2.g(width, "getWindowWidth,width=", TAG);
        return width;
    }

    /**
     * 返回刘海屏的left和right
     * @param activity
     * @return
     */
    public static Pair<Integer, Integer> getLeftAndRightCutout(Activity activity) {

        // The (0,0) pair is returned when no activity or window manager is available.
        Pair<Integer, Integer> result = new Pair<>(0, 0);
        if (activity == null) {
            CalendarLog.error(TAG, "getWindowWidth,activity is null");
            return result;
        }
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager == null) {
            CalendarLog.error(TAG, "getWindowWidth,got windowManager is null");
            return result;
        }
        WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        WindowInsets windowInsets = windowMetrics.getWindowInsets();
        // Cutout insets are read ignoring visibility, so the pair reflects the physical cutout
        // even when it is not currently covering content.
        Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
        CalendarLog.info(TAG, "getLeftAndRightCutout,insets left:" + insets.left + ",right:" + insets.right);
        return new Pair<>(insets.left, insets.right);
    }
}

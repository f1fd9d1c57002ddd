/*
 * Answers screen-size and layout questions. The physical diagonal in inches is computed once from
 * the real display metrics and cached in sDeviceSize. isPadScreenDevice and isSupportFullScreen
 * read that cache directly, so getDeviceSize must have run first. Whether a view shows split
 * columns depends on its view type, multi-window mode, fold state or the grid span count; the
 * other helpers read pixel sizes from the default display.
 */
package com.android.calendar.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import app.common.CommonUtils;

/**
 * Util class.
 */
public class ScreenUtils {
    /**
     * 8.0 inch device size
     */
    public static final double DEVICE_SIZE_80 = 8.0;
    /**
     * 6.7 inch pad threshold
     */
    public static final double DEVICE_SIZE_60 = 6.7;
    public static final double DEVICE_SIZE_55 = 5.5;
    private static final String TAG = "ScreenUtils";
    private static final int HALF_NUMBER = 2;
    /**
     * Added to 8.0 to pin external displays at 10.0 inches, which is always above the 6.7 pad
     * threshold.
     */
    private static final double DEVICE_SIZE_OFFSET_PC = 2.0;
    /**
     * Divisor for the landscape padding, e.g. a 1080-pixel-wide display gives 1080 / 12 = 90.
     */
    private static final int LAND_PADDING_OF_WINDOW_WIDTH = 12;
    /**
     * -1 marks the size as not yet computed. Once set, the cache is never reset, so later display
     * changes keep the first value.
     */
    private static final int DEVICE_SIZE_INITIALIZE = -1;
    private static double sDeviceSize = (double) DEVICE_SIZE_INITIALIZE;

    private ScreenUtils() {
    }

    private static double calculateDeviceSize(Context context) {
        if (sDeviceSize != DEVICE_SIZE_INITIALIZE) {
            return sDeviceSize;
        }
        // Returns -1 without caching it, so a later call that has a context can still compute the
        // real size.
        if (context == null) {
            return (double) DEVICE_SIZE_INITIALIZE;
        }
        if (DeviceUtils.isExternalDisplay(context)) {
            //pc上设备尺寸写死，超过6.7即视为平板
            sDeviceSize = DEVICE_SIZE_OFFSET_PC + DEVICE_SIZE_80;
            CalendarLog.info(TAG, "calculateDeviceSize in pc sDeviceSize:" + sDeviceSize);
            return sDeviceSize;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        // Diagonal = sqrt((w/xdpi)² + (h/ydpi)²). For example 1080×2340 at 400 dpi on both axes
        // gives 2.7² + 5.85² = 41.51, whose square root is about 6.44 inches, below the 6.7 pad
        // threshold.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, HALF_NUMBER);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, HALF_NUMBER);
        sDeviceSize = Math.sqrt(x + y);
        CalendarLog.info(TAG, "calculateDeviceSize() sDeviceSize:" + sDeviceSize);
        return sDeviceSize;
    }

    /**
     * 传入view类型判断当前view是否是支持折叠的view(月，周)
     *
     * @param currentViewType 视图类型
     * @return 当前view是否支持折叠
     */
    public static boolean currentViewIsColumn(int currentViewType) {
        // Only types 1 and 2 can ever be split; any other type returns false at once.
        if (currentViewType != 1
            && currentViewType != 2) {
            return false;
        }
        //多窗口模式时，仅平板pc模式支持折叠
        if (HwMultiWindowEx.isInMultiWindowMode() && !DeviceUtils.isPadPcMode()) {
            return false;
        }
        // Differs from isSupportColumn only here: an expanded foldable still returns false when
        // MultiWindowUtil reports a multi-window phone context.
        if (ValmeBexUtil.isFoldable()) {
            // 折叠屏手机折叠态或多窗口都认为在普通区域
            return ValmeBexUtil.isFoldExpanded() && !MultiWindowUtil.isMultiWindowPhoneContext(CommonUtils.getAppContext());
        } else {
            // Non-foldable devices count as split exactly when the grid span count is 2.
            return CalendarClipUtils.getGridSpanCount(CommonUtils.getAppContext()) == 2;
        }
    }

    /**
     * Computes lazily on the first call; a null context at that point returns -1 and leaves the
     * cache empty.
     */
    public static double getDeviceSize(Context context) {
        return sDeviceSize == DEVICE_SIZE_INITIALIZE ? calculateDeviceSize(context) : sDeviceSize;
    }

    /**
     * 获取左右landPadding，按照像素值传入
     *
     * @param context context
     * @return 屏幕宽度的十二分之一
     */
    public static int getLandScreenWidthPadding(Context context) {
        if (context == null) {
            CalendarLog.error(TAG, "getLandScreenWidthPadding context is null");
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when the window service or its display is missing.
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            return windowManager.getDefaultDisplay().getWidth() / LAND_PADDING_OF_WINDOW_WIDTH;
        }
        return 0;
    }

    /**
     * No null guard, so the context must be non-null. getMetrics gives the app-usable area, which
     * can be smaller than getScreenSize's real size.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕真实宽高
     *
     * @param context context
     * @return Point
     */
    public static Point getScreenSize(Context context) {
        // A null context yields Point(0, 0) rather than throwing.
        if (context == null) {
            CalendarLog.error(TAG, "getScreenSize the context is null");
            return new Point();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    /**
     * check current screen is pad screen
     *
     * @return true if the device size is larger than 6.7 inch
     */
    public static boolean isPadScreenDevice() {
        // Before getDeviceSize has run, the cache holds -1, so this returns false. The comparison
        // is strict, so exactly 6.7 does not count.
        return sDeviceSize > DEVICE_SIZE_60;
    }

    /**
     * 传入view类型判断该view是否支持折叠
     *
     * @param currentViewType 视图类型
     * @return 该view是否支持折叠
     */
    public static boolean isSupportColumn(int currentViewType) {
        // Same rules as currentViewIsColumn, except that an expanded foldable returns true even in
        // a multi-window phone context.
        if (currentViewType != 1
            && currentViewType != 2) {
            return false;
        }
        //多窗口模式时，仅平板pc模式支持折叠
        if (HwMultiWindowEx.isInMultiWindowMode() && !DeviceUtils.isPadPcMode()) {
            return false;
        }
        if (ValmeBexUtil.isFoldable()) {
            return ValmeBexUtil.isFoldExpanded();
        } else {
            return CalendarClipUtils.getGridSpanCount(CommonUtils.getAppContext()) == 2;
        }
    }

    /**
     * 视图类型为4且设备为平板尺寸时支持全屏
     *
     * @param type 视图类型
     * @return 是否支持全屏
     */
    public static boolean isSupportFullScreen(int type) {
        // Uses >= here, unlike the strict > in isPadScreenDevice, so a 6.7-inch device is
        // accepted; it also returns false while the cache still holds -1.
        return type == 4 && sDeviceSize >= DEVICE_SIZE_60;
    }

    /**
     * px转为dp
     *
     * @param pxValue 像素值
     * @return dp值
     */
    public static int px2dip(float pxValue) {
        Context context = CalendarUtils.getAppContext();
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer, e.g. at
        // density 3.0, 46 px gives 15.83, which becomes 15, and 47 px gives 16.17, which becomes
        // 16.
        return (int) (pxValue / scale + 0.5f);
    }
}

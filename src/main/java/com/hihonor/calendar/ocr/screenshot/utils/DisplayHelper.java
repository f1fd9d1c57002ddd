/*
 * Answers screen-geometry questions for layout code: size, density, rotation, notch, rounded
 * corners, curved edges, and status and navigation bars. Device traits come from system properties
 * read once at class load, where a non-empty value means the feature is present. Pixel sizes and
 * density are cached by initialize, which must run again after configuration changes. Notch height
 * and curved-screen insets are cached after the first successful read. Navigation-bar state and
 * rotation are read fresh from Settings and the WindowManager on each call.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.util.NotchUtils;

import java.util.Locale;

/**
 * DisplayHelper
 *
 */
public final class DisplayHelper {
    /**
     * 控制全屏模式是否允许出现在配置参数刘海屏的区域内。
     */
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;

    private static final String TAG = "DisplayHelper";

    /**
     * Read once when the class loads; an empty value means no notch and disables parsing in
     * getNotchHeight.
     */
    private static final String HW_PROP_NOTCH_SIZE = SystemPropertiesEx.get("msc.config.notch_size", "");

    private static final String HW_PROP_ROUND_CORNER = SystemPropertiesEx.get("mscw.config.roundcorner", "");

    private static final String HW_CURVED_SIDE_DISP = SystemPropertiesEx.get("msc.config.curved_side_disp", "");

    /**
     * 刘海屏属性的最少字段数
     */
    private static final int HW_PROP_NOTCH_LENGTH = 4;

    /**
     * 默认的显示密度
     */
    private static final float UNINIT_DENSITY = -1.0f;

    /**
     * Set only by initialize and 0 until it runs; it always holds the longer side, so it does not
     * change with rotation.
     */
    private static int sHeightPixels;

    private static int sWidthPixels;

    private static int sNotchHeight = 0;

    /**
     * Stays UNINIT_DENSITY until initialize runs.
     */
    private static float sPixelDensity = UNINIT_DENSITY;

    /**
     * Cache for getDisplaySafeInsets, where an empty rect means not fetched yet.
     */
    private static Rect sInsetsRect = new Rect();

    private DisplayHelper() {
    }

    /**
     * 初始化，需要在环境配置发生变化，如旋转、状态栏下拉后调用
     *
     * @param context context
     */
    public static void initialize(Context context) {
        if (context == null) {
            Log.info(TAG, "initialize context invalid.");
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // Without a WindowManager, dm keeps its default zero fields, so both sizes and the density
        // become 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }

        sPixelDensity = dm.density;
        // Sizes are stored in portrait form; for example, a landscape 2340x1080 display gives
        // height 2340 and width 1080.
        if (dm.heightPixels > dm.widthPixels) {
            sHeightPixels = dm.heightPixels;
            sWidthPixels = dm.widthPixels;
        } else {
            sHeightPixels = dm.widthPixels;
            sWidthPixels = dm.heightPixels;
        }
    }

    public static int getHeightPixels() {
        return sHeightPixels;
    }

    public static int getWidthPixels() {
        return sWidthPixels;
    }

    /**
     * A null context is treated as portrait.
     */
    public static boolean isPort(Context context) {
        if (context == null) {
            return true;
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isRoundCorner() {
        return !TextUtils.isEmpty(HW_PROP_ROUND_CORNER);
    }

    /**
     * 是否底部有圆角
     *
     * @param context context
     * @return isBottomRoundCorner
     */
    public static boolean isBottomRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (!isRoundCorner()) {
            return false;
        }
        // A bottom rounded corner counts only in portrait with no navigation bar drawn over it.
        return isPort(context) && !isNavBarShowing(context);
    }

    public static boolean isLeftRoundCorner(Context context) {
        if (context == null) {
            return false;
        }

        if (!isRoundCorner()) {
            return false;
        }
        // Rotation 270 puts the rounded corner on the left; unlike the right-hand check, the
        // navigation bar is not consulted.
        boolean leftCorner = getDisplayRotation(context) == Surface.ROTATION_270;
        Log.info(TAG, "isLeftRoundCorner = " + leftCorner);
        return leftCorner;
    }

    public static boolean isRightRoundCorner(Context context) {
        if (context == null) {
            return false;
        }

        if (!isRoundCorner()) {
            return false;
        }

        return getDisplayRotation(context) == Surface.ROTATION_90 && !isNavBarShowing(context);
    }

    public static boolean isNotchScreen() {
        return !TextUtils.isEmpty(HW_PROP_NOTCH_SIZE);
    }

    public static int getNotchHeight() {
        // Parsing runs only while the cache is 0, so a failed or zero result is parsed again on
        // the next call.
        if (isNotchScreen() && sNotchHeight == 0) {
            try {
                String[] notchSize = HW_PROP_NOTCH_SIZE.split(",");
                // The property needs at least four comma-separated fields, and the second field is
                // taken as the height.
                if (notchSize.length < HW_PROP_NOTCH_LENGTH) {
                    Log.info(TAG, "hw_notch_size conifg error");
                    return 0;
                }
                sNotchHeight = Integer.parseInt(notchSize[1]);
                Log.info(TAG, "hw_notch_size height is : " + sNotchHeight);
            } catch (NumberFormatException e) {
                Log.error(TAG, "hw_notch_size conifg NumberFormatException ");
                return 0;
            }
        }
        return sNotchHeight;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 尺寸，默认为0
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // Looks up the framework dimension by name and returns 0 when no resource id is found.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取虚拟按键高度
     *
     * @param context context
     * @return 尺寸，默认为0
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 虚拟按键是否打开
     *
     * @param context context
     * @return true 打开，false 关闭
     */
    public static boolean isNavBarShowing(Context context) {
        if (context == null) {
            return false;
        }
        /* key模式 */
        int enableNavigationBar = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0);
        if (enableNavigationBar != 0) {
            return false;
        }
        /* 启用手势导航 */
        int min = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        if (min != 0) {
            return false;
        }
        Log.info(TAG, " isNavBarShowing navigationbar ready.");
        return true;
    }

    /**
     * 获取屏幕显示方向
     *
     * @param context context
     * @return 方向值
     */
    public static int getDisplayRotation(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return Surface.ROTATION_0;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * 横屏是否需要让左边刘海
     *
     * @param context context
     * @return result
     */
    public static boolean isLeftNotchPadding(Context context) {
        // True only at rotation 90 with a hidden notch, outside PC screen mode.
        return NotchUtils.hasNotch() && NotchUtils.isNotchHidden(context)
                && !CommonUtils.isInPCScreen(context)
                && getDisplayRotation(context) == Surface.ROTATION_90;
    }

    /**
     * 横竖屏是否需要让右边刘海
     *
     * @param context context
     * @return result
     */
    public static boolean isRightNotchPadding(Context context) {
        if (NotchUtils.hasNotch() && NotchUtils.isNotchHidden(context)) {
            // At rotation 270, padding is also needed when the navigation bar shows but gesture
            // navigation or full display is on.
            boolean isRightPadding = getDisplayRotation(context) == Surface.ROTATION_270
                && (!isNavBarShowing(context) || isGestureNavBar(context)
                    || ValmeBexUtil.isFullDisplay());
            Log.info(TAG, "isRightNotchPadding : " + isRightPadding);
            return isRightPadding;
        }
        return false;
    }

    /**
     * 导航栏类型是否是手势导航
     *
     * @param context context
     * @return 手势导航返回true
     */
    public static boolean isGestureNavBar(Context context) {
        if (context == null) {
            return true;
        }
        // The default of 1 means a missing setting or any read error counts as gesture navigation,
        // just as a null context does.
        int val = 1;
        try {
            val = Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation");
        } catch (Settings.SettingNotFoundException e) {
            Log.error(TAG, "not found secure_gesture_navigation field");
        } catch (Exception e) {
            Log.error(TAG, "get secure_gesture_navigation for exception");
        }
        return val == 1;
    }

    /**
     * 是否为语言阅读方式是右到左
     *
     * @return true 右到左
     */
    public static boolean isRtlLocale() {
        Locale loc = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(loc) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 是否曲面屏
     *
     * @return true是曲面，false不是
     */
    public static boolean isCurvedSideScreen() {
        return !TextUtils.isEmpty(HW_CURVED_SIDE_DISP);
    }

    /**
     * 曲面屏矩形区域。
     *
     * @return Rect
     */
    public static Rect getDisplaySafeInsets() {
        if (isCurvedSideScreen()) {
            // A cached non-empty rect is returned directly; an empty result is fetched again next
            // time, and non-curved screens get the initial empty rect.
            if (!sInsetsRect.isEmpty()) {
                return sInsetsRect;
            }

            sInsetsRect = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
            Log.info(TAG, "getDisplaySafeInsets rect:" + sInsetsRect);
        }

        return sInsetsRect;
    }
}

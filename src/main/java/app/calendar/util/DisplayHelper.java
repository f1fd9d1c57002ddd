/*
 * Answers screen-shape questions for layout: notch height, curved-edge safe insets, rounded-corner
 * side, orientation, rotation and navigation bar state. The three device properties are read once
 * when the class loads, and an empty value means the feature is absent. Notch height and safe
 * insets are cached in static fields after the first non-empty read. Methods that take a Context
 * return a fixed default instead of failing when it is null.
 */
package app.calendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.view.menu.a_2;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * DisplayHelper
 *
 */
public final class DisplayHelper {
    /**
     * DEFAULT_CODE
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Read once at class load, so later property changes are not seen while the process runs.
     */
    private static final String NOTCH_SIZE =
            SystemPropertiesEx.get("msc.config.notch_size", "");
    private static final String ROUND_CORNER_CONFIG =
            SystemPropertiesEx.get("mscw.config.roundcorner", "");
    private static final String CURVED_SIDE_CONFIG =
            SystemPropertiesEx.get("msc.config.curved_side_disp", "");
    /**
     * 0 means not yet read or unavailable, so a failed parse is tried again on the next call.
     */
    private static int notchHeight = 0;
    private static Rect displaySafeInsets = new Rect();

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void initialize(Context context) {
        if (context == null) {
            CalendarLog.logInfoDetail("DisplayHelper", "initialize context invalid.");
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }
    }

    /**
     * DEFAULT_CODE is 0, the same value as Surface.ROTATION_0, so a missing context or window
     * manager reads as the natural orientation.
     */
    public static int getRotation(Context context) {
        if (context == null) {
            return DEFAULT_CODE;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager == null ? DEFAULT_CODE
                : windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * isNavBarShowing
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNavBarShowing(Context context) {
        if (context == null) {
            return false;
        }
        // Either global setting being nonzero makes this report false; when both are unset they
        // default to 0 and the result is true.
        if (Settings.Global.getInt(context.getContentResolver(),
                "enable_navbar", 0) != 0) {
            return false;
        }
        if (Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0) != 0) {
            return false;
        }
        CalendarLog.logInfoDetail("DisplayHelper", " isNavBarShowing navigationbar ready.");
        return true;
    }

    /**
     * 是否竖屏
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isPortrait(Context context) {
        // Without a context the screen is treated as portrait.
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取安全区
     *
     * @return Rect
     */
    public static Rect getSafeInsets() {
        // Callers receive the cached Rect object itself, so changing it alters what later calls
        // return.
        if (!isCurvedSide()) {
            //只在曲面屏适配
            return displaySafeInsets;
        }
        // A non-empty Rect means the insets were already fetched; an empty result from the system
        // is fetched again next time.
        if (!displaySafeInsets.isEmpty()) {
            return displaySafeInsets;
        }
        displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        CalendarLog.logInfoDetail("DisplayHelper", "getDisplaySafeInsets rect:" + displaySafeInsets);
        return displaySafeInsets;
    }

    /**
     * 是否曲面屏
     *
     * @return boolean
     */
    public static boolean isCurvedSide() {
        return !TextUtils.isEmpty(CURVED_SIDE_CONFIG);
    }

    /**
     * 获取刘海高度
     *
     * @return int
     */
    public static int getNotchHeight() {
        // Without the property nothing is parsed and the field's 0 is returned.
        if (TextUtils.isEmpty(NOTCH_SIZE)) {
            return notchHeight;
        }
        if (notchHeight != 0) {
            return notchHeight;
        }
        try {
            // Needs at least four comma-separated fields and takes the second as the height, so
            // "x,80,y,z" gives 80.
            String str[] = NOTCH_SIZE.split(",");
            if (str.length < 4) {
                CalendarLog.logInfoDetail("DisplayHelper", "hw_notch_size conifg error");
                return 0;
            }
            notchHeight = Integer.parseInt(str[1]); // 1:get height
            CalendarLog.logInfoDetail("DisplayHelper", "hw_notch_size height is : " + notchHeight);
            return notchHeight;
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("DisplayHelper", "hw_notch_size conifg NumberFormatException ");
            return 0;
        }
    }

    /**
     * isPortraitRoundCorner
     * @param context 上下文
     * @return boolean
     */
    public static boolean isPortraitRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(ROUND_CORNER_CONFIG)) {
            return false;
        }
        // True only with a round-corner config, portrait orientation and the navigation bar not
        // shown.
        return isPortrait(context) && (!isNavBarShowing(context));
    }

    /**
     * isLeftRoundCorner
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isLeftRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(ROUND_CORNER_CONFIG)) {
            return false;
        }
        // The nav bar state is not checked here.
        boolean isLeftRoundCorner = getRotation(context) == Surface.ROTATION_270;
        a_2.j("isLeftRoundCorner = ", "DisplayHelper", isLeftRoundCorner);
        return isLeftRoundCorner;
    }

    /**
     * 是否右侧圆角
     * @param context 上下文
     * @return boolean
     */
    public static boolean isRightRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(ROUND_CORNER_CONFIG)) {
            return false;
        }
        // The result is true only while the nav bar is not showing.
        return getRotation(context) == Surface.ROTATION_90 && (!isNavBarShowing(context));
    }
}

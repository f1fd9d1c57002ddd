/*
 * Answers questions about the device and display for the UI, such as PC display mode,
 * curved-screen state, external display, tablet and fold state, window width classes and layout
 * direction. Three static flags (pcMode, curvedScreenEnabled, externalDisplay) are set only
 * through setPcMode and updateCurvedScreenState. isPcDisplayMode, isCurvedScreenActive and
 * isPhoneLayout read those flags, so their answers reflect the last update call.
 * defaultCharacteristics is read once when the class loads. getHnextDimen reads a platform
 * dimension resource through reflection, and isFoldStatusChanged keeps the fold state from one
 * call to the next.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.pc.HwPCManagerEx;

import app.common.CommonUtils;

import java.lang.reflect.Field;

/**
 * 设备特性工具类
 */
public final class DeviceUtils {

    public static final int defaultMode = 0;

    private static boolean pcMode = false;

    private static boolean curvedScreenEnabled = false;

    /**
     * Evaluated once when the class loads. It is true when ro.build.characteristics is unset or
     * equals "default", and it never changes afterwards.
     */
    private static boolean defaultCharacteristics =
            "default".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));

    /**
     * Refreshed only by updateCurvedScreenState, and only when it is given a non-null context.
     */
    private static boolean externalDisplay = false;

    /**
     * 从系统hnext资源库获取值
     * @param context 上下文
     * @param param 属性
     * @param defaultValue 默认值
     * @return dp值
     */
    public static int getHnextDimen(Context context, String param, float defaultValue) {
        // A null context returns 0, without falling back to the default. Otherwise it loads the
        // hnext R$dimen class, reads the public field named param as a resource id, fetches its
        // pixel size and converts it to dp, truncating to int.
        if (context == null) {
            CalendarLog.logErrorDetail("DeviceUtils", "getParamFromHnext invalid param.");
            return 0;
        }

        int value = 0;
        try {
            Class<?> clz = Class.forName("com.android.hnext.internal.R$dimen");
            // 新建实例
            Object obj = clz.newInstance();
            // 获取属性
            Field field = clz.getField(param);
            // 获取属性值（资源id）
            int fieldValue = Integer.parseInt(field.get(obj).toString());

            value = (int) CalendarHelper2.pxToDp(context.getResources().getDimensionPixelSize(fieldValue), context);

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | InstantiationException ex) {
            // Only these four reflection exceptions fall back to the default value; any other
            // exception reaches the caller.
            CalendarLog.logWarnDetail("DeviceUtils", "getParamFromHnext happen error: " + ex.getMessage());
        }

        // A lookup that fails, or a dimension that truncates to 0 dp, uses the default cast to
        // int. For example, 12.7f becomes 12.
        if (value == 0) {
            CalendarLog.logWarnDetail("DeviceUtils", "getParamFromHnext use default value.");
            value = (int) defaultValue;
        }
        CalendarLog.logInfoDetail("DeviceUtils", "getParamFromHnext " + param + ": " + value);
        return value;
    }

    /**
     * 获取屏幕宽度（像素）
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // Without an application context the width is 0. The width comes from the app context's
        // display metrics, not from any activity window.
        Context context = CommonUtils.getAppContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否为横屏曲面屏
     * @param screenOrientation 屏幕方向
     * @return 处于横屏曲面屏
     */
    public static boolean isLandscapeCurved(int screenOrientation) {
        // In PC display mode only the orientation counts. Otherwise the device must also not be
        // fold-expanded, so a landscape, expanded foldable returns false.
        boolean isLandScape = screenOrientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isPcDisplayMode()) {
            return isLandScape;
        } else {
            return !ValmeBexUtil.isFoldExpanded() && isLandScape;
        }
    }

    /**
     * 是否显示在外部屏幕上，比如投屏
     * @param context 上下文
     * @return 外置屏幕
     */
    public static boolean isExternalDisplay(Context context) {
        // A null context, window manager or display counts as not external.
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();

        // The default and invalid display ids both count as local.
        if (display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY
                || display.getDisplayId() == Display.INVALID_DISPLAY) {
            return false;
        }

        // Your-phone mode never counts as external display.
        if (HwPCManagerEx.isYourPhoneMode()) {
            return false;
        }
        // 本应用处于异步投屏时不算外部显示
        boolean asynCastMode = HwPCManagerEx.isAsynCastMode();
        String asynCastApp = HwPCManagerEx.getAsynCastApp();
        // Any other display is external, except when async cast mode is on and the cast app is
        // this package. For example, async casting of another package still returns true.
        return !asynCastMode || !TextUtils.equals(asynCastApp, context.getPackageName());
    }

    /**
     * 判断是否为曲面屏(默认设备形态且未外部显示时为否)
     * @return 是否为曲面屏
     */
    public static boolean isCurvedScreenActive() {
        // A default-form build on a local display is never curved, whatever the stored flag says.
        // Otherwise the answer is the flag last set by updateCurvedScreenState.
        if (defaultCharacteristics && !externalDisplay) {
            return false;
        }
        return curvedScreenEnabled;
    }

    /**
     * 是否为横屏曲面屏(排除分屏多窗显示)
     * @return 处于横屏曲面屏
     */
    public static boolean isCurvedLandscape(Activity activity) {
        // Orientation is read from the application context, not from the activity. A multi-window
        // phone or a scaled display rules landscape curved out.
        return isCurvedScreenActive()
                && CommonUtils.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                && !MultiWindowUtil.isMultiWindowPhone(activity)
                && !CalendarHelper2.isDisplayScaled();
    }

    /**
     * 判断是否为PC显示模式
     * @return 处于PC显示模式
     */
    public static boolean isPcDisplayMode() {
        // 折叠态时不是
        if (ValmeBexUtil.isFolded()) {
            return false;
        }
        // 默认设备形态、展开态且未外部显示时是
        if (defaultCharacteristics && ValmeBexUtil.isFoldExpanded() && !externalDisplay) {
            return true;
        }
        // 默认设备形态且未外部显示时不是
        if (defaultCharacteristics && !externalDisplay) {
            return false;
        }
        // 其他场景采用记录的状态
        return curvedScreenEnabled;
    }

    /**
     * 是否为平板PC模式
     * @return 处于平板PC模式
     */
    public static boolean isPadPcMode() {
        // The property defaults to false when it is unset.
        return SystemPropertiesEx.getBoolean("msc.config.pad_pc_mode", false);
    }

    public static boolean getPcMode() {
        return pcMode;
    }

    /**
     * 是否为手机UI样式(非PC模式且为本地显示)
     * @param context context
     * @return 手机UI
     */
    public static boolean isPhoneLayout(Context context) {
        // A phone layout requires all four PC and external checks to be false. A null context
        // returns false.
        if (context == null) {
            return false;
        }
        return !isPcDisplayMode() && !getPcMode() && !isPadPcMode() && !isExternalDisplay(context);
    }

    /**
     * 刷新曲面屏状态
     */
    public static void updateCurvedScreenState(Context context, boolean param) {
        // With a null context the previous externalDisplay value is kept.
        if (context != null) {
            externalDisplay = isExternalDisplay(context);
        }
        // 默认设备形态、可折叠且未外部显示
        if (defaultCharacteristics && ValmeBexUtil.isFoldable() && !externalDisplay) {
            // 展开时开启
            if (ValmeBexUtil.isFoldExpanded()) {
                curvedScreenEnabled = true;
            } else {
                curvedScreenEnabled = false;
            }
            return;
        }
        // 其他默认设备形态且未外部显示
        if (defaultCharacteristics && !externalDisplay) {
            curvedScreenEnabled = false;
            return;
        }
        // param is used only on a build that is not default-form, or when the display is external.
        curvedScreenEnabled = param;
    }

    public static void setPcMode(boolean newConfig) {
        pcMode = newConfig;
    }

    // ---- Device classes the screens ask about ----

    /**
     * The window width and height from which two panes fit, in dp.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    /**
     * Fold state seen at the last isFoldStatusChanged call; -1 means none has been seen yet.
     */
    private static int lastFoldState = -1;

    /**
     * Whether the device is a tablet, as its build declares (the same answer as the smart scan's
     * Utils.isTablet).
     */
    public static boolean isPadDevice() {
        // isTablet, isLargeScreen, isLargeScreenDevice and isPadSupportOrientation all return this
        // same answer.
        return com.hihonor.calendar.ocr.screenshot.utils.Utils.isTablet();
    }

    public static boolean isTablet() {
        return isPadDevice();
    }

    public static boolean isTablet(Context context) {
        // The context is only null-checked; it does not affect the result.
        return context != null && isTablet();
    }

    /**
     * A tablet that is not foldable.
     */
    public static boolean isOnlyPadDevice() {
        return isPadDevice() && !com.hihonor.android.fsm.HwFoldScreenManagerEx.isFoldable();
    }

    public static boolean isLargeScreen() {
        return isPadDevice();
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreenDevice() {
        return isPadDevice();
    }

    public static boolean isPhone(Activity activity) {
        // Returns true for a null activity, since isTablet(null) is false.
        return !isTablet(activity);
    }

    /**
     * Whether the window is laid out wide and low, as a phone held sideways: wider than high, and
     * lower than two panes need.
     */
    public static boolean isWideLayout(Context context) {
        // The check uses configuration sizes in dp. For example, 800x360 is wider than high and
        // 360 < 600, so it returns true, while 1000x700 returns false.
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.screenWidthDp > config.screenHeightDp && config.screenHeightDp < TABLET_MIN_WIDTH_DP;
    }

    /**
     * Whether the window is wide enough for two panes.
     */
    public static boolean isWideScreen(Context context) {
        // A null context returns false. The threshold is inclusive, so exactly 600 dp counts as
        // wide.
        return context != null && context.getResources().getConfiguration().screenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPadSupportOrientation() {
        return isPadDevice();
    }

    public static boolean isInPCScreen(Context context) {
        return com.hihonor.calendar.common.utils.CommonUtils.isInPCScreen(context);
    }

    public static boolean isMultiWindowSupported() {
        // Always true.
        return true;
    }

    public static boolean isFoldable() {
        return com.hihonor.android.fsm.HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * Whether the fold state differs from the one seen at the last call.
     */
    public static boolean isFoldStatusChanged(Activity activity) {
        // The first call only records the state and returns false. After that, a call returns true
        // once per change: for states A then B it returns true, and a further call that still sees
        // B returns false, because each call overwrites the stored state.
        int state = com.hihonor.android.fsm.HwFoldScreenManagerEx.getFoldableState();
        boolean changed = lastFoldState != -1 && lastFoldState != state;
        lastFoldState = state;
        return changed;
    }

    public static boolean isTetonValmeBex() {
        return ValmeBexUtil.isFoldable();
    }

    public static int getRadius(Context context, String name, float defaultValue) {
        // Same lookup and fallback rules as getHnextDimen.
        return getHnextDimen(context, name, defaultValue);
    }

    /**
     * The keyboard does not open by itself where a hardware one is used.
     */
    public static boolean shouldSkipAutoFocus(Context context) {
        // Auto focus is skipped exactly when the app is in a PC screen.
        return isInPCScreen(context);
    }

    /**
     * Details open in a floating window on tablets.
     */
    public static boolean supportsFloatView(Activity activity, boolean checkWindow) {
        // With checkWindow false, any tablet qualifies. With checkWindow true, the window must
        // also not be in multi-window mode. A null activity stops at isTablet, so
        // isInMultiWindowMode is not called on it.
        return isTablet(activity) && (!checkWindow || !activity.isInMultiWindowMode());
    }

    public static boolean isRtl() {
        // Direction comes from the default locale, not from a view's or the configuration's layout
        // direction.
        return TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }
}

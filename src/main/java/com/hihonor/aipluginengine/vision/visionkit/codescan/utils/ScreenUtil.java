/*
 * Static screen helpers plus a little process-wide state: a stored surface orientation code and
 * two density values recorded from an Activity. setScreenOrientation must run first for
 * getScreenOrientation and getScreenOrientationAngle to return anything but ROTATE_0 and 0
 * degrees. The size helpers query the default display or its DisplayMetrics. Status bar and
 * navigation bar heights come from framework dimen resources.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    private static final int DEGREE_90 = 90;
    private static final int DEGREE_180 = 180;
    private static final int DEGREE_270 = 270;
    private static final int DEGREE_0 = 0;
    private static final String DIMEN = "dimen";
    private static final String ANDROID = "android";
    private static final String STATUS_BAR_HEIGHT = "status_bar_height";
    private static final float HALF_ADJUST = 0.5f;

    /**
     * One value shared by every caller in the process; any int is accepted without checks.
     */
    private static int mScreenOrientation;

    private static float sCurrentDensity = 0f;

    private static float sDefaultDensity = 0f;

    private ScreenUtil() {
    }

    /**
     * 获取屏幕方向
     *
     * @return 屏幕方向
     */
    public static int getScreenOrientation() {
        int orientation = mScreenOrientation;
        // 0 is ConstantValue.NOT_SET_ORIENTATION and reads back as 1, ConstantValue.ROTATE_0.
        if (orientation == 0) {
            orientation = 1;
        }
        return orientation;
    }

    /**
     * 设置屏幕方向
     *
     * @param screenOrientation 屏幕方向
     */
    public static void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    /**
     * 获取旋转角度
     *
     * @return 角度
     */
    public static int getScreenOrientationAngle() {
        int orientation = getScreenOrientation();
        int angle = 0;
        // For example, code 3 gives 270; codes 0 and 1 and any unknown code such as 7 give 0.
        switch (orientation) {
            case ConstantValue.ROTATE_90_CLOCKWISE:
                angle = DEGREE_90;
                break;
            case ConstantValue.ROTATE_90_COUNTERCLOCKWISE:
                angle = DEGREE_270;
                break;
            case ConstantValue.ROTATE_180:
                angle = DEGREE_180;
                break;
            case 1:
            default:
                break;
        }
        return angle;
    }

    /**
     * 获取当前屏幕的宽
     *
     * @param context Context
     * @return 屏幕的宽
     */
    @SuppressLint("deprecation")
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // getSystemService can return null, which is checked after the cast. Display.getWidth
        // leaves out system decoration areas, unlike the getRealSize call in
        // CodeScanUtils.getScreenHeight.
        WindowManager windowManagerSystemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManagerSystemService == null) {
            return 0;
        }
        Display display = windowManagerSystemService.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获取当前屏幕的高
     *
     * @param context Context
     * @return 屏幕的高
     */
    @SuppressLint("deprecation")
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManagerSystemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManagerSystemService == null) {
            return 0;
        }
        Display display = windowManagerSystemService.getDefaultDisplay();
        // Gives the current height with no landscape swap, unlike CodeScanUtils.getScreenHeight.
        return display.getHeight();
    }

    /**
     * dp换算成px
     *
     * @param context Context
     * @param dp      dp
     * @return px
     */
    public static int dp2Px(Context context, float dp) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        // Uses the same half-up rounding as CodeScanUtils.dp2Px; context must be non-null.
        return (int) (dp * scale + HALF_ADJUST);
    }

    /**
     * px换算成dp
     *
     * @param context Context
     * @param px      px
     * @return dp
     */
    public static int px2dp(Context context, float px) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        // For example, 90 px at density 2 gives 45.0, plus 0.5 is 45.5, and the cast yields 45.
        return (int) (px / scale + HALF_ADJUST);
    }

    /**
     * 获取当前的像素密度
     *
     * @param activity Activity
     */
    public static void updateCurrentDensity(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        RunLog.d(TAG, "updateCurrentDensity: " + displayMetrics.toString());
        // Overwritten on each call with the density reported by the default display.
        sCurrentDensity = displayMetrics.density;
    }

    /**
     * 获取默认的像素密度
     *
     * @param activity Activity
     */
    public static void updateDefaultDensity(Activity activity) {
        // Reads from the Activity's Resources rather than from the Display, unlike
        // updateCurrentDensity.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RunLog.d(TAG, "updateDefaultDensity: " + dm.toString());
        sDefaultDensity = dm.density;
    }

    /**
     * 获取状态栏高度
     *
     * @param context Context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(STATUS_BAR_HEIGHT, DIMEN, ANDROID);
        int height = 0;
        try {
            // A missing dimen gives id 0 and makes this throw; the catch below logs it and leaves
            // the height at 0.
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException exception) {
            RunLog.e(TAG, "status bar height not found!");
        }
        return height;
    }

    /**
     * 获取屏幕高度
     *
     * @param context Context
     * @return height
     */
    public static int getScreenHeightPixels(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // There is no null check on context here, so context must be non-null.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        windowManager.getDefaultDisplay().getMetrics(dm);

        // heightPixels from getMetrics excludes system decoration areas.
        return dm.heightPixels;
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param context Context
     * @return 虚拟按键的高度值
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            RunLog.w(TAG, "Get navigation bar height: param is null.");
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Nonzero only when the framework defines config_showNavigationBar as true; otherwise the
        // height is 0.
        if (id != 0 && resources.getBoolean(id)) {
            // This lookup has no guard, so a missing navigation_bar_height dimen makes
            // getDimensionPixelSize throw Resources.NotFoundException to the caller.
            int resourceId = context.getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = context.getResources()
                    .getDimensionPixelSize(resourceId);
            RunLog.d(TAG, "getNavigationBarHeight() = " + navigationBarHeight);
            return navigationBarHeight;
        }
        RunLog.d(TAG, "getNavigationBarHeight() = 0");
        return 0;
    }
}

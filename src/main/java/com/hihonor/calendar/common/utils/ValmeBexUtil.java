/*
 * Keeps process-wide fold state in static fields and answers queries about it. initValmeBexFlag
 * classifies the device once into foldFlag: 0 for none, 1 from the screen's shape and width, or 2
 * for a vertical inward-fold device. loadDisplayMode or setDisplayMode stores the display mode,
 * and the is* queries combine the two fields. Both stay 0 until those methods run, and queries
 * made before then see those zeros. initFoldInfo reads display decoration geometry by reflection
 * into currentInfo, gated by initState, which checkSecondaryDeco sets. The methods near the end
 * return the same answers under other names.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ValmeBexUtil {
    private static final String TAG = "ValmeBexUtil";

    /**
     * Read once at class load; a non-empty value alone makes isFoldable true.
     */
    private static final String foldDispConfig = SystemPropertiesEx.get("msc.config.fold_disp", "");

    public static final class FoldInfo {
        public Point center;

        public float radius;

        public boolean valid;
    }

    /**
     * -1 means not checked yet, 1 means stop (a check failed or reflection threw), and 2 means the
     * decoration may be read. A successful read leaves it at 2, so each later call reads again.
     */
    public static int initState = 0xFFFFFFFF;

    public static FoldInfo currentInfo;

    /**
     * Set only by initValmeBexFlag: 0, 1 or 2.
     */
    private static int foldFlag = 0;
    private static int displayMode = 0;

    public static int getDisplayMode() {
        return displayMode;
    }

    public static int getFoldWidth() {
        if (currentInfo == null) {
            return 0;
        }
        // Truncates center.x plus radius: a center x of 1000 with radius 12.5 gives 1012. It
        // returns 0 before any successful initFoldInfo.
        return (int) (currentInfo.center.x + currentInfo.radius);
    }

    private static void saveFoldInfo(Point center, float radius) {
        currentInfo = new FoldInfo();
        currentInfo.center = center;
        currentInfo.radius = radius;
        // valid needs a nonzero center x, center y and radius; any zero marks the info invalid.
        currentInfo.valid = center.x != 0 && center.y != 0 && radius != 0;
    }

    public static void initFoldInfo(WindowInsets windowInsets, Activity activity) {
        if (activity == null) {
            return;
        }
        // Nothing is read in landscape; portrait and undefined orientations proceed.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            try {
                if (initState == 0xFFFFFFFF) {
                    checkSecondaryDeco(activity);
                }
                if (initState == 1) {
                    CalendarLog.logError(TAG, "has init");
                    return;
                }
                Class<?> cls = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
                Method mth = cls.getDeclaredMethod("getDisplayDecoParam", WindowInsets.class, int.class);
                mth.setAccessible(true);
                Class<?> displayDecoParam = Class.forName("com.hihonor.android.view.DisplayDecoParamEx");
                // The static lookup takes an index: 0 for the primary decoration and 1 for the
                // second. Only the primary center and radius are stored.
                Object primDecoObj = mth.invoke(null, windowInsets, 0);
                Method mthGetCenter = displayDecoParam.getDeclaredMethod("getCenter");
                mthGetCenter.setAccessible(true);
                Method mthGetRadius = displayDecoParam.getDeclaredMethod("getRadius");
                mthGetRadius.setAccessible(true);
                Point center = (Point) mthGetCenter.invoke(primDecoObj);
                float radius = (float) mthGetRadius.invoke(primDecoObj);
                Object secondDecoObj = mth.invoke(null, windowInsets, 1);
                Point center2 = (Point) mthGetCenter.invoke(secondDecoObj);
                float radius2 = (float) mthGetRadius.invoke(secondDecoObj);

                saveFoldInfo(center, radius);
            } catch (ClassNotFoundException e) {
                // Any reflection failure sets initState to 1, so later calls return at the "has
                // init" check instead of retrying.
                initState = 1;
                CalendarLog.logError(TAG, "class not found");
            } catch (IllegalAccessException e) {
                initState = 1;
                CalendarLog.logError(TAG, "IllegalAccessException in reflect call ");
            } catch (InvocationTargetException e) {
                initState = 1;
                CalendarLog.logError(TAG, "InvocationTargetException in reflect call ");
            } catch (IllegalArgumentException e) {
                initState = 1;
                CalendarLog.logError(TAG, "IllegalArgumentException in reflect call ");
            } catch (Exception e) {
                initState = 1;
                CalendarLog.logError(TAG, "exception in reflect call ");
            }
        }
    }

    /**
     * A foldFlag of 2 alone doesn't make this true.
     */
    public static boolean isFoldable() {
        return foldFlag == 1 || !TextUtils.isEmpty(foldDispConfig);
    }

    /**
     * False whenever foldFlag is 2; otherwise true only in display mode 1.
     */
    public static boolean isFoldExpanded() {
        if (isFolded()) {
            return false;
        }
        return displayMode == 1;
    }

    /**
     * Both radii come from DeviceUtils with 0 as the default. initState becomes 2 only when the
     * first is nonzero and the two differ by less than 10, so 40 and 45 give 2, while 40 and 50,
     * or 0 and anything, give 1.
     */
    public static boolean checkSecondaryDeco(Context context) {
        // Get paramters
        int x1 = DeviceUtils.getRadius(context, "secondary_deco_param_1_radius", 0.0F);
        int x2 = DeviceUtils.getRadius(context, "secondary_deco_param_2_radius", 0.0F);
        boolean res = false;
        if (x1 != 0 && Math.abs(x1 - x2) < 10) {
            res = true;
        }
        CalendarLog.logInfo(TAG, "x1 = " + x1 + " x2 = " + x2);

        if (res) {
            initState = 2;
        } else {
            initState = 1;
        }
        return res;
    }

    public static boolean isFolded() {
        return foldFlag == 2;
    }

    /**
     * Needs both foldFlag 2 and display mode 2.
     */
    public static boolean isInwardFolded() {
        if (foldFlag != 2) {
            return false;
        }
        return displayMode == 2;
    }

    public static void initValmeBexFlag(Context context) {
        int type = 0;
        boolean isVerticalInwardFoldDevice = false;
        try {
            // Platforms without this method throw NoSuchMethodError, which falls through to the
            // shape check.
            isVerticalInwardFoldDevice = HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        } catch (NoSuchMethodError e) {
            CalendarLog.logWarn(TAG, "isVerticalInwardFoldDevice no such method");
        }
        if (isVerticalInwardFoldDevice) {
            type = 2;
        } else {
            // The ratio is always the longer side over the shorter, so it is at least 1 unless no
            // WindowManager was found, which leaves it 0 and fails the check below.
            double aspectRatio = 0;
            Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager instanceof WindowManager) {
                WindowManager windowManager1 = (WindowManager) windowManager;
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager1.getDefaultDisplay().getMetrics(outMetrics);
                int h = outMetrics.heightPixels;
                int w = outMetrics.widthPixels;
                if (h > w) {
                    aspectRatio = (double) h / (double) w;
                } else {
                    aspectRatio = (double) w / (double) h;
                }
            }
            if (aspectRatio > 1.33 || aspectRatio < 1.0) {
                CalendarLog.logInfoDetail(TAG, "aspectRatio is error aspectRatio = " + aspectRatio);
            } else {
                Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
                float screenWidthDp = 0;

                if (windowService instanceof WindowManager) {
                    WindowManager windowManager1 = (WindowManager) windowService;
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    Display display = windowManager1.getDefaultDisplay();
                    display.getMetrics(outMetrics);
                    Resources res = context.getResources();
                    float densi = res.getDisplayMetrics().density;
                    // The +0.5 biases the float dp width upward rather than rounding to an
                    // integer.
                    screenWidthDp = outMetrics.widthPixels / densi + 0.5f;
                }

                // Example: 1980 x 2200 px at density 3 gives a ratio of 1.11 and 660.5 dp, so
                // foldFlag becomes 1. A 1080 x 2340 phone has a ratio of 2.17 and stays 0.
                if (screenWidthDp < 553) {
                    CalendarLog.logInfoDetail(TAG, "screenWidth is error screenWidth = " + screenWidthDp);
                } else {
                    CalendarLog.logInfoDetail(TAG, "current screen is foldable");
                    type = 1;
                }
            }
        }
        foldFlag = type;
    }

    public static void loadDisplayMode() {
        // Reads the current mode from the platform; setDisplayMode instead stores a value the
        // caller already has, with no platform call.
        displayMode = HwFoldScreenManagerEx.getDisplayMode();
    }

    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }

    // ---- The fold states under the other names the screens ask for them ----

    /**
     * What an inward-folding device shows on: the inner screen or the cover.
     */
    public static final class ScreenInfo {
        public boolean isInwardScreen;
    }

    public static ScreenInfo screenInfo = new ScreenInfo();

    /**
     * These three names all return isFoldable().
     */
    public static boolean isValmeBex() {
        return isFoldable();
    }

    public static boolean isFoldDevice() {
        return isFoldable();
    }

    public static boolean isFoldableDevice() {
        return isFoldable();
    }

    /**
     * The inner screen of a foldable is open.
     */
    public static boolean isFullDisplay() {
        return isFoldExpanded();
    }

    public static boolean isExpanded() {
        return isFoldExpanded();
    }

    /**
     * The small cover screen of an inward-folding device is in use.
     */
    public static boolean isSimpleMode() {
        return isInwardFolded();
    }

    /**
     * Needs the platform to report a vertical inward-fold device while isFoldExpanded holds; a
     * missing platform method counts as false.
     */
    public static boolean isVerticalInwardFoldMainMode() {
        try {
            return HwFoldScreenManagerEx.isVerticalInwardFoldDevice() && isFoldExpanded();
        } catch (NoSuchMethodError e) {
            CalendarLog.logWarn(TAG, "isVerticalInwardFoldDevice no such method");
            return false;
        }
    }

    public static boolean isPadScreen() {
        return DeviceUtils.isPadDevice();
    }

    /**
     * Other apps open beside the calendar on an open foldable.
     */
    public static boolean needNewTaskFlag() {
        return isFoldExpanded();
    }

    /**
     * Goes through the same landscape and initState guards as initFoldInfo.
     */
    public static void applyWindowInsets(WindowInsets windowInsets, Activity activity) {
        initFoldInfo(windowInsets, activity);
    }

    /**
     * Refreshes only displayMode; foldFlag is left as it was.
     */
    public static void updateFoldState() {
        loadDisplayMode();
    }
}

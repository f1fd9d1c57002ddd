/*
 * Reads an activity's window mode from ActivityManagerEx and turns it into what the screens need:
 * a numeric window type, freeform and split checks, and top padding for freeform windows.
 * applyDensityCompat rewrites the resources' densityDpi on phones, based on multi-window state and
 * system properties. applyTopInsetPadding, called by WindowInsetsPaddingListener, keeps the first
 * positive system-bar inset in savedTopInset. All views share that value until a non-freeform view
 * clears it. isWindowModeChanged remembers the last window type between calls, and the later
 * methods forward to the earlier checks under other names.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import app.log.LogBuilder;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

public final class MultiWindowUtil {
    public static final int DEFAULT_VALUE = 0;
    private static final int WINDOW_MODE_SPLIT_PRIMARY = 100;
    private static final int WINDOW_MODE_SPLIT_SECONDARY = 101;
    private static final int WINDOW_MODE_HONOR_MINIMIZED = 105;

    static {
        SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);
    }

    /**
     * Shared by every view passed to applyTopInsetPadding; volatile, so a value written on one
     * thread is seen on others.
     */
    private static volatile int savedTopInset = 0;

    /**
     * Maps the mode to a type: 102 and 105 give 5, and split modes 100 and 101 give 1 or 2 for a
     * left-right split or 3 or 4 for a top-bottom split. The lower number applies when the split
     * position is 0. Any other mode, or a null activity, gives 0.
     */
    public static int getMultiWindowType(Activity activity) {
        if (activity == null) {
            return 0;
        }
        switch (ActivityManagerEx.getActivityWindowMode(activity)) {
            case 102:
                return 5;
            case WINDOW_MODE_HONOR_MINIMIZED /* 105 */:
                return 5;
            case WINDOW_MODE_SPLIT_PRIMARY /* 100 */:
            case WINDOW_MODE_SPLIT_SECONDARY /* 101 */:
                Bundle bundle = ActivityManagerEx.getSplitScreenInfo();
                // A missing split-info bundle counts as a top-bottom split.
                boolean isSplitLeftRight = bundle == null ? false : bundle.getBoolean("isLeftRightSplit", false);
                int taskId = ActivityManagerEx.getSplitScreenPosition(activity.getTaskId());
                if (!isSplitLeftRight) {
                    return taskId == 0 ? 3 : 4;
                }
                return taskId == 0 ? 1 : 2;
            default:
                return 0;
        }
    }


    public static boolean isFreeformWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Only mode 102 counts here, so a window in mode 105 returns false.
        return ActivityManagerEx.getActivityWindowMode(activity) == 102;
    }

    public static boolean isFreeformContext(Context context) {
        if (context instanceof Activity) {
            return isFreeformWindow((Activity) context);
        }
        return false;
    }


    public static boolean isMultiWindowPhone(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Tablets are excluded, so a tablet in multi-window mode returns false.
        return activity.isInMultiWindowMode() && !CalendarHelper2.isTablet(activity);
    }

    public static boolean isMultiWindowPhoneContext(Context context) {
        if (context instanceof Activity) {
            return isMultiWindowPhone((Activity) context);
        }
        return false;
    }

    public static boolean isSplitScreenMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!activity.isInMultiWindowMode()) {
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        return windowMode == 100 || windowMode == 101;
    }


    public static boolean isNonFreeformMultiWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!activity.isInMultiWindowMode()) {
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        // Of the modes an activity in multi-window can report, only 102 and 105 are left out.
        return windowMode != 102 && windowMode != WINDOW_MODE_HONOR_MINIMIZED;
    }

    public static boolean isNonFreeformMultiWindowContext(Context context) {
        if (context instanceof Activity) {
            return isNonFreeformMultiWindow((Activity) context);
        } else {
            return false;
        }
    }
    /**
     * Returns true only when it has rewritten densityDpi; null contexts and tablets are left
     * alone.
     */
    public static boolean applyDensityCompat(Context context) {
        if (context == null || CalendarHelper2.isTablet(context)) return false;

        // The base density is the real LCD density property, falling back to the LCD density
        // property and then to 0. realDpi is the user density property, falling back to that base.
        int defaultDpi = SystemPropertiesEx.getInt("ro.sf.real_lcd_density", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        int realDpi = SystemPropertiesEx.getInt("persist.sys.dpi", defaultDpi);
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context.getResources() == null || context.getResources().getConfiguration() == null) {
            return false;
        }
        Configuration serviceConfig = context.getResources().getConfiguration();
        // A non-Activity context leaves activity null, which isMultiWindowPhone treats as not
        // multi-window, so such a context takes the second branch.
        if (isMultiWindowPhone(activity)) {
            if (CalendarHelper2.shouldAdjustDensity()) {
                // Example: a base of 480 gives 320. A base of 160 or less would give 0 or less, so
                // the base is used instead. When the current density is already at or above the
                // base, the base is used as well.
                int dpi = defaultDpi - 160;
                if (dpi <= 0) {
                    dpi = defaultDpi;
                }
                if (serviceConfig.densityDpi >= defaultDpi) {
                    dpi = defaultDpi;
                }
                // A copy is edited, so serviceConfig still holds the old density for the log
                // below.
                Configuration newConfig = new Configuration(context.getResources().getConfiguration());
                newConfig.densityDpi = dpi;
                context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
                StringBuilder builder = new StringBuilder("densityDpi ");
                LogBuilder.appendIntPair(serviceConfig.densityDpi, defaultDpi, " defaultDpi ", " realDpi ", builder);
                CalendarLog.logInfoDetail("MultiWindowUtil", builder.append(realDpi).append(" dpi ").append(dpi).toString());
                return true;
            }
            return false;
        }
        // Outside multi-window, the density drops to realDpi only when it is at least the base and
        // above realDpi. Example: current 480, base 480 and real 400 sets 400, while a real value
        // of 480 or more returns false.
        if (CalendarHelper2.shouldAdjustDensity() && serviceConfig.densityDpi >= defaultDpi) {
            if (serviceConfig.densityDpi <= realDpi) {
                return false;
            }
            Configuration newConfig2 = context.getResources().getConfiguration();
            newConfig2.densityDpi = realDpi;
            context.getResources().updateConfiguration(newConfig2, context.getResources().getDisplayMetrics());
            StringBuilder builder = new StringBuilder(" densityDpi ");
            LogBuilder.appendIntPair(serviceConfig.densityDpi, defaultDpi, " defaultDpi ", " realDpi ", builder);
            LogBuilder.logInt(builder, realDpi, "MultiWindowUtil");
            return true;
        }
        return false;
    }

    /**
     * 悬浮窗模式下，按系统栏顶部 inset 设置 View 的顶部 padding
     */
    public static void applyTopInsetPadding(View view, WindowInsets insets) {
        if (!isFreeformContext(view.getContext())) {
            // 非悬浮窗时：重置缓存并清除顶部 padding
            savedTopInset = 0;
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            return;
        }
        // The inset is captured once and kept until a non-freeform view resets it. Example: inset
        // 72 with padding 0 stores 72. An inset equal to the current padding is stored as well, so
        // the padding is kept.
        if (savedTopInset == 0) {
            int insetTop = insets.getInsetsIgnoringVisibility(android.view.WindowInsets.Type.systemBars()).top;
            if (insetTop > 0) {
                savedTopInset = insetTop;
            }
        }
        view.setPadding(view.getPaddingLeft(), savedTopInset, view.getPaddingRight(), view.getPaddingBottom());
    }

    // ---- The window modes under the other names the screens ask for them ----

    public static final int WINDOW_MODE_DEFAULT = DEFAULT_VALUE;

    /**
     * Window type seen by the previous isWindowModeChanged call, 0 before the first call.
     */
    private static int lastWindowType = DEFAULT_VALUE;

    /**
     * Asks HwMultiWindowEx directly, so it needs no context or activity.
     */
    public static boolean isInMultiWindow() {
        return com.hihonor.android.app.HwMultiWindowEx.isInMultiWindowMode();
    }

    public static boolean isInMultiWindow(Context context) {
        // A non-Activity context always gives false here.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindow(Context context) {
        return isInMultiWindow(context);
    }

    public static boolean isFreeformMode(Context context) {
        return isFreeformContext(context);
    }

    public static boolean isFreeform(Context context) {
        return isFreeformContext(context);
    }

    public static boolean isSplitWindow(Activity activity) {
        return isSplitScreenMode(activity);
    }

    public static boolean isInSplitWindow(Activity activity) {
        return isSplitScreenMode(activity);
    }

    public static boolean isInNewSplitWindow(Context context) {
        return context instanceof Activity && isSplitScreenMode((Activity) context);
    }

    public static boolean isInMultiWindowOrSplit(Context context) {
        return isNonFreeformMultiWindowContext(context);
    }

    /**
     * Whether the window mode differs from the one seen at the last call.
     */
    public static boolean isWindowModeChanged(Activity activity) {
        int type = getMultiWindowType(activity);
        // The first call only records the type, because a stored 0 never counts as a change.
        // Example: types 1 then 3 give true, 0 then 3 gives false, and 3 then 0 gives true.
        boolean changed = lastWindowType != DEFAULT_VALUE && lastWindowType != type;
        lastWindowType = type;
        return changed;
    }
}

/*
 * Reads the display rotation and works out how much padding a screen notch needs. getNotchPadding
 * returns the notch height (index 1 of NotchUtils.getNotchSize) only when three conditions all
 * hold: the platform reports a notch, the secure setting display_notch_status is 0, and the
 * rotation is 3 (Surface.ROTATION_270). In every other case it returns 0.
 */
package com.hihonor.calendar.drawer;

import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * @see NotchUtils
 */
public final class DrawerNotchUtils {

    /**
     * 获取设备当前旋转角度
     *
     * @param context context
     * @return 旋转角度
     */
    public static int getDisplayRotation(Context context) {
        // Stays 0 (ROTATION_0) when the context is null or the service is not a WindowManager.
        int rotation = 0;
        if (context != null) {
            final WindowManager wm;
            if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                wm = null;
            }
            if (wm != null) {
                rotation = wm.getDefaultDisplay().getRotation();
            }
        }
        return rotation;
    }

    /**
     * 获取Notch Padding的长度
     */
    public static int getNotchPadding(Context context) {
        int notchHeight = 0;
        if (context == null) {
            CalendarLog.logError("DrawerNotchUtils", "getNotchPadding90():param is null");
            return notchHeight;
        }

        boolean isNotchEnable;
        // A failing platform query is treated as a screen without a notch rather than passed up to
        // the caller.
        try {
            isNotchEnable = HwNotchSizeUtil.hasNotchInScreen();
        } catch (Exception e) {
            isNotchEnable = false;
            CalendarLog.logError("DrawerNotchUtils", "hasNotchInScreen fail! ");
        }

        if (isNotchEnable) {
            // A missing setting defaults to 0, which counts the same as a stored 0.
            boolean hasNotchStatus = Settings.Secure.getInt(
                    context.getContentResolver(), "display_notch_status", 0) == 0;
            if (hasNotchStatus && DrawerNotchUtils.getDisplayRotation(context) == 3) {
                int[] notchSize = NotchUtils.getNotchSize();
                notchHeight = notchSize[1];
            }
        }
        return notchHeight;
    }
}

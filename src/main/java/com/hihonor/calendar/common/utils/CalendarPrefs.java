package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

/**
 * CalendarPrefs
 *
 * The preference, window and system helpers of CalendarHelper2 under the names some files call
 * them.
 */
public class CalendarPrefs extends CalendarHelper2 {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBooleanPreference(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBooleanPreference(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putStringPreference(context, key, value);
    }

    public static int getThemeAttrColor(Context context, int attr, String tag) {
        return getThemeColor(context, attr, tag);
    }

    public static void initWindow(Activity activity, Window window) {
        setTransparentStatusBar(activity, window);
    }

    public static void updateScreenConfig(Activity activity) {
        updateNavigationBar(activity);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isPrivacyChanged(Context context) {
        return CommonUtils.shouldShowLocationPrivacyChangeDialog(context);
    }

    public static boolean isLargeScreenDevice(Context context) {
        return DeviceUtils.isLargeScreen(context);
    }

    public static void setDialogStyle(String tag, AlertDialog dialog) {
        setDialogFullscreenFlag(tag, dialog);
    }

    public static void setLocationServiceAllowed(Context context, boolean allowed) {
        setLocationPactStatus(context, allowed);
    }

    public static void startAppSettings(Context context, String tag) {
        startAppInfoSettings(context, tag);
    }
}

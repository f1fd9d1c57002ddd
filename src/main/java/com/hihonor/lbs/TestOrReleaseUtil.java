/*
 * Static helpers that return a fixed package name and a fixed permission string, pass a package
 * name through while logging it, and log exceptions at error level.
 */
package com.hihonor.lbs;

import android.util.Log;

/**
 * TestOrReleaseUtil.
 */
public class TestOrReleaseUtil {
    /**
     * isReleaseMode.
     */
    public static final boolean isReleaseMode = true;

    /**
     * getCurrentWhitePackageName.
     *
     * @return String
     */
    public static String getCurrentWhitePackageName() {
        String packName = "com.hihonor.hnid";
        return packName;
    }

    /**
     * logErr.
     *
     * @param tag TAG
     * @param msg msg
     * @param e   e
     */
    public static void logErr(String tag, String msg, Exception e) {
        String logMsg = "";
        // A null message is treated as empty. However, e must not be null, because e.getMessage()
        // is called on it without a check.
        if (null != msg) {
            logMsg += msg;
        }
        String exMsg = "";
        if (null != e.getMessage()) {
            exMsg = e.getMessage();
        }

        Log.e(tag, "isReleaseMode:" + String.valueOf(isReleaseMode));
        Log.e(tag, "exception.getMessage():" + exMsg);
        // The message and the exception text are joined with no separator. For example, "load
        // failed" and "timeout" give "load failedtimeout".
        logMsg += exMsg;
        e.printStackTrace();
        Log.e(tag, logMsg);
    }

    /**
     * getPackageNameForDynamicManager.
     *
     * @param packageName packageName
     * @return String
     */
    public static String getPackageNameForDynamicManager(String packageName) {
        // This logs at error level on every call and returns its argument unchanged.
        Log.e("TestOrReleaseUtil", "packageName:" + packageName);
        return packageName;
    }

    /**
     * getGeofencePermission.
     *
     * @return String
     */
    public static String getGeofencePermission() {
        String permission = "com.hihonor.lbs.permission.LBS_SERVICE_GEOFENCE_ACTION";
        return permission;
    }
}

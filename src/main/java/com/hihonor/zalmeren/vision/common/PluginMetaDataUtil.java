/*
 * Reads the split APK names and the manifest meta-data of the installed package
 * com.hihonor.zalmeren through the context's PackageManager, and checks whether a name appears in
 * a list of names. A missing context or package is logged and reported as null.
 */
package com.hihonor.zalmeren.vision.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import log.Log2;

/**
 * plugin metadata utility class
 */
public final class PluginMetaDataUtil {
    private static final java.lang.String TAG = "PluginMetaDataUtil";

    /**
     * Returns the split APK names of com.hihonor.zalmeren. Returns null when context,
     * package manager or package is missing; splitNames may itself be null.
     */
    public static String[] getPluginNames(Context context) {
        if (context == null) {
            Log2.logError(TAG, "getPluginNames: context is null.");
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log2.logError(TAG, "getMetaData: packageManager is null.");
            return null;
        }
        // Starts as null so that a NameNotFoundException falls through to the null return below.
        PackageInfo packageArchiveInfo = null;
        try {
            packageArchiveInfo = pm.getPackageInfo("com.hihonor.zalmeren", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log2.logError(TAG, "getPluginNames: NameNotFoundException.");
        }
        if (packageArchiveInfo == null) {
            return null;
        }
        return packageArchiveInfo.splitNames;
    }

    /**
     * get the plugin package metadata
     *
     * @param context
     * @return MetaData
     */
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            Log2.logError(TAG, "getMetaData: context is null.");
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Bundle metaData = null;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    "com.hihonor.zalmeren", PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                Log2.logError(TAG, "getMetaData: applicationInfo is null.");
                return null;
            }
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log2.logError(TAG, "getMetaData: NameNotFoundException.");
        }
        // Null when the package is not found or declares no meta-data.
        return metaData;
    }

    /**
     * A null list gives false; otherwise pluginName is compared with equals, so it must be
     * non-null if the list has elements. Example: "b" against {"a", "b"} matches on the second
     * element and returns true.
     */
    public static boolean containsName(String pluginName, final String[] pluginNames) {
        if (pluginNames != null) {
            for (String name : pluginNames) {
                if (pluginName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}

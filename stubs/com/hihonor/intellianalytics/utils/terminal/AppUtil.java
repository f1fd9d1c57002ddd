// Stand-in for the intelligence unified-access SDK (not served): the caller's package name and version.
package com.hihonor.intellianalytics.utils.terminal;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getCurrentPkgName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getCurrentVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

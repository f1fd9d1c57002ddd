/*
 * Small package-manager and parsing helpers that catch every Throwable and return zero or null
 * instead, so callers check the result rather than handle exceptions.
 */
package app.report2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.core.content.b_2;
import com.google.android.material.internal.c_2;

public final class AppUtils {

    /**
     * Any failure, including null, non-numeric or out-of-range input, is reported and returns 0;
     * for example "120" gives 120 and "12a" gives 0, so a failed parse cannot be told apart from a
     * real zero.
     */
    public static long parseLongOrZero(String versionCode) {
        long ver;
        try {
            ver = Long.parseLong(versionCode);
        } catch (Throwable th) {
            c_2.logWarning("AppUtils", "parseLong error " + versionCode);
            ver = 0L;
        }
        return ver;
    }

    /**
     * Flags 0 requests no extra package data; an uninstalled package or any other error gives
     * null, which isAppMarketInstalled relies on.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable th) {
            // ignore
        }
        return packageInfo;
    }

    public static String getVersionCodeString(PackageInfo packageInfo) {
        String versionCode = null;
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.getLongVersionCode());
        }
        return versionCode;
    }

    /**
     * Resolves the installed APK path from ApplicationInfo.sourceDir and hands it to b_2.a,
     * returning that result; an empty package name, an unresolvable or empty path, or any
     * throwable gives null.
     */
    public static String getInstalledAppSha256(Context context, String pkgName) {
        String sha256 = null;
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        try {
            String sourceDir = null;
            if (!TextUtils.isEmpty(pkgName)) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
                    sourceDir = applicationInfo.sourceDir;
                } catch (Throwable ignore) {
                    c_2.logError("AppUtils", "getInstalledAppSourceFilepath error " + ignore);
                }
            }
            if (TextUtils.isEmpty(sourceDir)) {
                c_2.logInfo("AppUtils", "getInstalledAppSourceFileSha256: path is null");
                return null;
            }
            sha256 = b_2.a(sourceDir);
            return sha256;
        } catch (Throwable ignore) {
            c_2.logError("AppUtils", "getInstalledAppSourceFileSha256 error " + ignore);
            return null;
        }
    }
}

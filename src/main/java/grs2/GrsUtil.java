/*
 * Collects device, OS and app details into a GrsBaseInfo, then copies each field with its
 * whitespace stripped into a fresh instance. It initialises GrsApi with that copy and asks
 * synGetGrsUrl for one URL under a fixed service name and key. The caller must be off the main
 * thread, and a null or empty result is returned as an empty string.
 */
package grs2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import device.build.BuildVersion;
import hnlog.HnLogger;

/**
 * GRS utils
 */
public final class GrsUtil {
    /**
     * get grs url; must not be called on the main thread
     */
    public static String getGrsUrl(Context context, String serCountry) {
        // The lookup at the end runs synchronously, so a call from the main thread is refused up
        // front with IllegalThreadStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAndroidVersion(Build.VERSION.RELEASE);
        grsBaseInfo.setDeviceModel(Build.MODEL);
        grsBaseInfo.setRomVersion(BuildVersion.MAGIC_UI_VERSION);
        grsBaseInfo.setAppName("idHonor");
        // A null or empty country falls back to "CN".
        grsBaseInfo.setSerCountry(TextUtils.isEmpty(serCountry) ? "CN" : serCountry);
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // Reads this app's own version name. A null PackageManager, a missing package, a
                // null PackageInfo or a null name each leave it as "".
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName != null ? packageInfo.versionName : "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                HnLogger.error("PackageUtils", "An error occurred" + e.getMessage());
            }
        }
        grsBaseInfo.setVersionName(versionName);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        if (TextUtils.isEmpty(grsBaseInfo.getAppName())) {
            grsBaseInfo.setAppName("idHonor");
        }
        // Every field is copied through trimSpaces, so a null from any getter becomes "" in the
        // copy handed to grsSdkInit.
        GrsBaseInfo grsBaseInfoCopy = new GrsBaseInfo();
        grsBaseInfoCopy.setAndroidVersion(trimSpaces(grsBaseInfo.getAndroidVersion()));
        grsBaseInfoCopy.setAppName(trimSpaces(grsBaseInfo.getAppName()));
        grsBaseInfoCopy.setDeviceModel(trimSpaces(grsBaseInfo.getDeviceModel()));
        grsBaseInfoCopy.setIssueCountry(trimSpaces(grsBaseInfo.getIssueCountry()));
        grsBaseInfoCopy.setRegCountry(trimSpaces(grsBaseInfo.getRegCountry()));
        grsBaseInfoCopy.setRomVersion(trimSpaces(grsBaseInfo.getRomVersion()));
        grsBaseInfoCopy.setSerCountry(trimSpaces(grsBaseInfo.getSerCountry()));
        grsBaseInfoCopy.setUid(trimSpaces(grsBaseInfo.getUid()));
        grsBaseInfoCopy.setVersionName(trimSpaces(grsBaseInfo.getVersionName()));
        GrsApi.grsSdkInit(context, grsBaseInfoCopy);
        String grsUrl = GrsApi.synGetGrsUrl("com.dorbebex.cloud.hianalytics", "ROOT");
        // Callers never receive null, only a URL or "".
        return !TextUtils.isEmpty(grsUrl) ? grsUrl : "";
    }

    /**
     * removes all whitespace; null becomes an empty string
     */
    private static String trimSpaces(String str) {
        // Removes every whitespace character anywhere in the string, not just at the ends; for
        // example, "Model X 1" becomes "ModelX1".
        return str != null ? str.replaceAll("\\s", "") : "";
    }
}

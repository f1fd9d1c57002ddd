package com.hihonor.awareness.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public final class ApkUtil {
    /**
     * Returns true only when the package com.hihonor.awareness is found. The flag is
     * MATCH_UNINSTALLED_PACKAGES, so a package removed with its data kept also counts. A null
     * context or a NameNotFoundException gives false.
     */
    public static synchronized boolean isApkInstalled(Context context) {
        boolean installed = false;
        synchronized (ApkUtil.class) {
            if (context == null) {
                return false;
            }
            if (!TextUtils.isEmpty("com.hihonor.awareness")) {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo("com.hihonor.awareness", PackageManager.MATCH_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("Util", "NameNotFoundException in getting ApplicationInfo for checking apk exist");
                }
                if (applicationInfo != null) {
                    installed = true;
                }
            }
            return installed;
        }
    }
}

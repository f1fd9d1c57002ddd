package com.hihonor.awareness.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public final class ApkUtil {
    /**
     * Returns true only when the package com.hihonor.awareness is found. Flag 8192 is
     * MATCH_UNINSTALLED_PACKAGES, so a package removed with its data kept also counts. A null
     * context or a NameNotFoundException gives false.
     */
    public static synchronized boolean isApkInstalled(Context context) {
        boolean z = false;
        synchronized (ApkUtil.class) {
            if (context == null) {
                return false;
            }
            if (!TextUtils.isEmpty("com.hihonor.awareness")) {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo("com.hihonor.awareness", 8192);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("Util", "NameNotFoundException in getting ApplicationInfo for checking apk exist");
                }
                if (applicationInfo != null) {
                    z = true;
                }
            }
            return z;
        }
    }
}

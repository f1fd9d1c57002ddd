package com.hihonor.voicekit.nlu.analyzer.utils.util;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.risk.LogUtil;

/**
 * SystemPropertiesUtil.
 */
public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";
    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * getDevModel.
     *
     * @return String
     */
    public static String getDevModel() {
        String name = Build.MODEL;
        return name;
    }

    /**
     * get app version name.
     *
     * @param packageName package name
     * @param defaultVer default version
     * @return String, always a fixed version
     */
    public static String getAppVersion(String packageName, String defaultVer) {
        String appVersion = "7.1.1.514";
        return appVersion;
    }

    /**
     * get Rom Version.
     *
     * @return String
     */
    public static String getRomVersion() {
        // Prefer com.hihonor.android.os.Build.DISPLAY. An empty or null value, or the literal
        // "unknown", counts as absent.
        String romVer = com.hihonor.android.os.Build.DISPLAY;

        if (!TextUtils.isEmpty(romVer) && !"unknown".equals(romVer)) {
            LogUtil.debug(TAG, "final rom version " + romVer);
        } else {
            // Fallback is the platform Build.DISPLAY, which is returned as is.
            romVer = Build.DISPLAY;
            LogUtil.debug(TAG, "DISPLAY " + romVer);
        }

        return romVer;
    }
}

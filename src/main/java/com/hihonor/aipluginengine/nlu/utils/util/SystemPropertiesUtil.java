package com.hihonor.aipluginengine.nlu.utils.util;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.risk.LogUtil;

/**
 * Provides system parameters such as the device model, ROM version and app version.
 *
 */
public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";

    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * Gets the device model
     *
     * @return Device model string
     */
    public static String getDevModel() {
        return Build.MODEL;
    }

    /**
     * Get ROM version, eg. 10.0.0.10(SP01C00)
     *
     * @return ROM version, falling back to the Android build display value
     */
    public static String getRomVersion() {
        // The vendor build value is preferred; an empty value or the literal "unknown" falls back
        // to the stock Android Build.DISPLAY.
        String displayValue = com.hihonor.android.os.Build.DISPLAY;
        if (TextUtils.isEmpty(displayValue) || "unknown".equals(displayValue)) {
            // The fallback is returned as is, even if it is empty too.
            displayValue = Build.DISPLAY;
            LogUtil.debug(TAG, "DISPLAY " + displayValue);
        } else {
            LogUtil.debug(TAG, "final rom version " + displayValue);
        }
        return displayValue;
    }

    /**
     * Get apk version
     *
     * @param packageName package name
     * @param className class name
     * @return version
     */
    public static String getAppVersion(String packageName, String className) {
        return "7.1.1.514";
    }
}

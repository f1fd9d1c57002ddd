/*
 * Reads device system properties through SystemPropertiesEx. isEverFeatureEnabled combines the
 * ro.config.quicknote property with Utils.isInternal() once and caches the answer, so later calls
 * do no lookups.
 */
package com.hihonor.calendar.task.common.util;

import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * The class Product config.
 */
public class ProductConfig {
    private static final String CONFIG_ENABLE_EVER_FEATURE = "ro.config.quicknote";
    private static final String CONFIG_TRUE = "true";
    private static final String CONFIG_FALSE = "false";
    /**
     * Read once when the class loads. It is true if the property is absent.
     */
    public static final boolean IS_SUPPORT_LOCATION_REMINDER = SystemPropertiesEx.getBoolean(
            "ro.feature.notepad.location_reminder", true);
    /**
     * A tri-state cache: -1 means not yet computed, 1 means enabled and 0 means disabled.
     */
    private static int sIsEverFeatureEnabled = -1;
    private static String sEnableEverFeatureString = "";

    /**
     * Is ever feature enable boolean.
     *
     * @return the boolean
     */
    public static boolean isEverFeatureEnabled() {
        if (sIsEverFeatureEnabled == -1) {
            boolean isConformance = isEverFeatureConfigEnabled();
            boolean isInternal =  Utils.isInternal();
            sIsEverFeatureEnabled = (isConformance && isInternal) ? 1 : 0;
        }
        return (sIsEverFeatureEnabled == 1);
    }

    private static boolean isEverFeatureConfigEnabled() {
        // The property string is cached here. If the property is absent, the default "false" is
        // stored.
        if (TextUtils.isEmpty(sEnableEverFeatureString)) {
            sEnableEverFeatureString = operateSystemPropertiesString(CONFIG_ENABLE_EVER_FEATURE,
                    CONFIG_FALSE);
        }
        // The comparison is case-sensitive, so only the exact string "true" enables; "TRUE" or "1"
        // give false.
        return CONFIG_TRUE.equals(sEnableEverFeatureString);
    }

    private static String operateSystemPropertiesString(String propertiesID, String defValue) {
        return SystemPropertiesEx.get(propertiesID, defValue);
    }
}

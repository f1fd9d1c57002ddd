package com.hihonor.calendar.task.common.util;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;

public final class NotchUtils {
    /**
     * 异形屏凹槽区域
     */
    static final String NOTCH_IN_SCREEN_AREA = "msc.config.notch_size";

    static {
        // Reads the property once at class load and discards the result. hasNotch reads it again
        // on every call.
        SystemPropertiesEx.get(NOTCH_IN_SCREEN_AREA, "");
    }

    /**
     * Checks whether the notch display status setting is 0.
     *
     * @param context Context
     * @return true if the setting is 0; false if not or if context is null
     */
    public static boolean isNotchHidden(Context context) {

        // A null context counts as not hidden.
        if (context == null) {
            return false;
        }
        // A missing setting defaults to 0, so it counts as hidden.
        boolean isNotchHidden = Settings.Secure.getInt(context.getContentResolver(),
            "display_notch_status", 0) == 0;
        return isNotchHidden;
    }

    /**
     * hasNotch
     *
     * @return Whether there is a notch
     */
    public static boolean hasNotch() {
        // Any non-empty value means a notch. A missing property reads as "" through the default.
        return !"".equals(SystemPropertiesEx.get(NOTCH_IN_SCREEN_AREA, ""));
    }
}

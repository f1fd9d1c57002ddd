package com.android.calendar.hap.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept for the vendor ID (classic ID) sign-in: account changes and the "use network" notice.
 * They live in their own preference file.
 */
public final class ClassicIdUtils {
    private static final String PREFS_NAME = "classic_id_prefs";

    private ClassicIdUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(key, value).apply();
    }
}

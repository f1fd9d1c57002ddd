/*
 * Stores one string into a named SharedPreferences file, logging any exception instead of throwing
 * it.
 */
package util.prefs;

import android.content.Context;

import logging.LogUtils;

@Deprecated
public final class PreferenceUtils {
    @Deprecated
    public static void putStringPref(Context context, String prefName, String key, String value) {
        try {
            // Mode 0 is MODE_PRIVATE. apply() commits to memory at once and writes to disk in the
            // background, so a disk write failure is not reported here.
            context.getSharedPreferences(prefName, 0).edit().putString(key, value).apply();
        } catch (Exception e) {
            LogUtils.logError("PreferenceUtils", e.getMessage());
        }
    }
}

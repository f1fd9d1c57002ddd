package com.hihonor.adsdk.common.log;

import android.util.Log;

/**
 * Log of the bundled ad SDK: writes to the platform log under the caller's tag.
 */
public final class AdLogger {
    private AdLogger() {
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}

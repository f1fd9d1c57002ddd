package com.hihonor.hm.networkkit.util;

import android.util.Log;

/**
 * Log of the network kit: writes to the platform log under the caller's tag.
 */
public final class NKLogger {
    private NKLogger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

// Stand-in for the UI kit logger (vendor SDK, served by no registry): writes to android.util.Log.
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

public final class HnLogger {
    private HnLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

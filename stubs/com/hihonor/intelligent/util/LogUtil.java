// Stand-in for the voice kit SDK (not served): the kit's log.
package com.hihonor.intelligent.util;

import android.util.Log;

public final class LogUtil {
    private static final String PREFIX = "VoiceKit|";

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, msg + ": " + throwable.getClass().getSimpleName());
    }
}

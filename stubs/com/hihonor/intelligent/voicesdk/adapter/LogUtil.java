// Stand-in for the voice kit SDK (not served): the voice engine adapter's log.
package com.hihonor.intelligent.voicesdk.adapter;

import android.util.Log;

public final class LogUtil {
    private static final String PREFIX = "VoiceSdk|";

    private LogUtil() {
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
}

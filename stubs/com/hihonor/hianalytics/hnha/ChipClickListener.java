// Stand-in for the analytics SDK (not served): the SDK's log.
package com.hihonor.hianalytics.hnha;

import android.util.Log;

import java.util.function.Supplier;

public final class ChipClickListener {
    private static final String PREFIX = "HiAnalytics_";

    private ChipClickListener() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void info(String tag, Supplier<String> msg) {
        if (Log.isLoggable(PREFIX, Log.INFO)) {
            Log.i(PREFIX + tag, msg.get());
        }
    }

    public static void warn(String tag, Supplier<String> msg) {
        Log.w(PREFIX + tag, msg.get());
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, Supplier<String> msg) {
        Log.e(PREFIX + tag, msg.get());
    }
}

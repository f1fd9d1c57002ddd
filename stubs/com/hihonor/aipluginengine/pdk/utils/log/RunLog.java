// Stand-in for the AI plug-in engine SDK (not served): the SDK's log, written to android.util.Log.
package com.hihonor.aipluginengine.pdk.utils.log;

import android.util.Log;

public final class RunLog {
    private static final String PREFIX = "AiPluginEngine_";

    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, msg, throwable);
    }
}

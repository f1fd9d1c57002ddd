// Stand-in for the language plug-in's logger (vendor SDK, served by no registry): writes to
// android.util.Log.
package com.hihonor.android.dynamicfeature.plugin.language.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}

/*
 * Sends e and i messages to android.util.Log under one shared tag, formatted as "->Class:message";
 * the three-argument e also passes the Throwable so Log prints its stack trace.
 */
package com.dorbebex.hosex.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    private static final String TAG = "honor_hosex";

    public static void d(String className, String message) {
    }

    public static void e(String className, String message) {
        Log.e(TAG, "->" + className + ":" + message);
    }

    public static void i(String className, String message) {
        Log.i(TAG, "->" + className + ":" + message);
    }

    public static void e(String className, Throwable t, String message) {
        Log.e(TAG, "->" + className + ":" + message, t);
    }
}

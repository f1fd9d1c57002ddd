package com.hihonor.calendar.common.utils;

import java.util.Locale;

/**
 * Log
 *
 * The short log calls of the app, written out through android.util.Log under the caller's tag.
 */
public class Log {
    protected Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, args.length == 0 ? format : String.format(Locale.ENGLISH, format, args));
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void hiLogPrintf(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void warning(String tag, String msg, Exception e) {
        android.util.Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        android.util.Log.e(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        android.util.Log.e(tag, msg, e);
    }
}

/*
 * Static wrappers around android.util.Log, each gated by a per-level flag. The static block sets
 * every flag to true and no method changes them, so all levels are printed. Only deb passes format
 * arguments; the other methods log their message text as given.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "LogUtil";

    private static boolean isLogOn;

    private static boolean isLogV;

    private static boolean isLogDebbug;

    private static boolean isLogInfo;

    private static boolean isLogWarn;

    private static boolean isLogError;

    static {
        init();
    }

    private LogUtil() {
    }

    private static void init() {
        isLogOn = true;
        isLogV = true;
        isLogDebbug = true;
        isLogInfo = true;
        isLogWarn = true;
        isLogError = true;
    }

    public static void deb(String tag, String msg, Object... args) {
        if (!isLogDebbug) {
            return;
        }
        Log.d(tag, getFormatStr(msg, args));
    }

    public static void info(String tag, String msg) {
        if (!isLogInfo) {
            return;
        }
        Log.i(tag, getFormatStr(msg));
    }

    public static void warn(String tag, String msg) {
        if (!isLogWarn) {
            return;
        }

        Log.w(tag, getFormatStr(msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (!isLogWarn) {
            return;
        }

        Log.w(tag, getFormatStr(msg), tr);
    }

    public static void err(String tag, String msg) {
        if (!isLogError) {
            return;
        }
        Log.e(tag, getFormatStr(msg));
    }

    public static void err(String tag, String msg, Throwable tr) {
        if (!isLogError) {
            return;
        }
        Log.e(tag, getFormatStr(msg), tr);
    }

    /**
     * Without arguments the text is returned unchanged, so a literal "%" in messages from info,
     * warn or err prints as is; deb(tag, "count=%d", 3) gives "count=3", and a mismatched pattern
     * falls back to the raw format string.
     */
    private static String getFormatStr(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (IllegalFormatException e) {
            Log.e(TAG, "Print log format catch IllegalFormatException.");
            return format;
        }
    }
}

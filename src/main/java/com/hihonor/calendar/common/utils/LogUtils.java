package com.hihonor.calendar.common.utils;

/**
 * LogUtils
 *
 * The log calls of Log under the name some screens use, with s for a plain info line.
 */
public final class LogUtils extends Log {
    private LogUtils() {
    }

    public static void s(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}

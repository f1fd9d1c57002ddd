package com.hihonor.hwddmp.utils;

import android.app.Application;
import android.util.Log;

/**
 * The type Log util.
 */
public class LogUtil {
    /**
     * While true, every level logs whatever the system log level; after setIsDebug(false), output
     * depends on Log.isLoggable only.
     */
    private static boolean DEBUG = true;

    private static final String TAG = "LogUtil";

    private static final int VERBOSE = 2;
    private static final int DEBUG1 = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    public static void setApplication(Application application) {
    }

    /**
     * Sets debug
     *
     * @param b the debug
     */
    public static void setIsDebug(boolean b) {
        DEBUG = b;
    }

    /**
     * V.
     *
     * @param tag  the tag
     * @param msgs the msgs
     */
    public static void v(String tag, String... msgs) {
        // The level is checked against the fixed TAG "LogUtil", not the caller's tag, so enabling
        // a level for "LogUtil" turns it on for every caller.
        if (DEBUG || Log.isLoggable(TAG, VERBOSE)) {
            Log.v(tag, combineLogMsg(msgs));
        }
    }

    /**
     * D.
     *
     * @param tag  the tag
     * @param msgs the msgs
     */
    public static void d(String tag, String... msgs) {
        if (DEBUG || Log.isLoggable(TAG, DEBUG1)) {
            Log.d(tag, combineLogMsg(msgs));
        }
    }

    /**
     * I.
     *
     * @param forceLog the force log
     * @param tag      the tag
     * @param msgs     the msgs
     */
    public static void i(boolean forceLog, String tag, String... msgs) {
        if (DEBUG || Log.isLoggable(TAG, INFO)) {
            Log.i(tag, combineLogMsg(msgs));
        }
    }

    /**
     * I.
     *
     * @param tag  the tag
     * @param msgs the msgs
     */
    public static void i(String tag, String... msgs) {
        i(true, tag, msgs);
    }

    /**
     * W.
     *
     * @param tag  the tag
     * @param msgs the msgs
     */
    public static void w(String tag, String... msgs) {
        if (DEBUG || Log.isLoggable(TAG, WARN)) {
            Log.w(tag, combineLogMsg(msgs));
        }
    }

    /**
     * E.
     *
     * @param tag  the tag
     * @param msgs the msgs
     */
    public static void e(String tag, String... msgs) {
        if (DEBUG || Log.isLoggable(TAG, ERROR)) {
            Log.e(tag, combineLogMsg(msgs));
        }
    }

    /**
     * E.
     *
     * @param tag  the tag
     * @param tr   the tr
     * @param msgs the msgs
     */
    public static void e(String tag, Throwable tr, String... msgs) {
        // With DEBUG off, this overload logs only when ERROR is loggable for TAG.
        if (DEBUG || Log.isLoggable(TAG, ERROR)) {
            Log.e(tag, combineLogMsg(msgs), tr);
        }
    }

    /**
     * E.
     *
     * @param tag the tag
     * @param msg the msg
     * @param tr  the tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG || Log.isLoggable(TAG, ERROR)) {
            Log.e(tag, combineLogMsg(msg), tr);
        }
    }

    /**
     * Messages are joined with no separator; a null array gives "" and a null element appends
     * "null".
     */
    private static String combineLogMsg(String... msgs) {
        if (msgs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}

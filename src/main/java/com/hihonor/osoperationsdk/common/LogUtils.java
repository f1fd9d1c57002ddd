package com.hihonor.osoperationsdk.common;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Tags are printed as "AdConfig-" + tag. d and v log only when sHnDebug is set, and i only when
 * sHnInfo is set. e and w always log.
 */
public class LogUtils {

    /**
     * 是否开启开发调试
     */
    public static final boolean DEVELOPMENT = false;

    /**
     * 需要调试信息时置为true
     */
    public static final boolean DEBUG_SENSITIVE_ENABLE = false;

    private static final String MODULE_TAG = "AdConfig-";

    private static final String TAG = "Log";

    private static boolean sHnDebug = false;

    private static boolean sHnModuleDebug;

    private static boolean sHnInfo = true;

    static {
        // All three fields are looked up before any is read. If Log lacks them,
        // NoSuchFieldException leaves the defaults: debug off, info on.
        try {
            Field fLog = Log.class.getField("HnLog");
            Field fModuleLog = Log.class.getField("ModuleLog");
            Field fInfo = Log.class.getField("INFO");
            sHnDebug = fLog.getBoolean(null);
            sHnInfo = fInfo.getBoolean(null);
            sHnModuleDebug = fModuleLog.getBoolean(null);
            // && binds tighter than ||, so debug is on if HnLog is set, or if ModuleLog is set and
            // the "Log" tag is loggable at DEBUG.
            sHnDebug = sHnDebug || sHnModuleDebug && Log.isLoggable(TAG, Log.DEBUG);
            sHnInfo = sHnInfo || sHnModuleDebug && Log.isLoggable(TAG, Log.INFO);
            // Runs after the flags are set, so it is dropped when info logging ended up off.
            i(TAG, "HnDebug:" + sHnDebug + " HnModuleDebug:" + sHnModuleDebug);
        } catch (IllegalArgumentException e) {
            e(TAG, "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            e(TAG, "error:getLogField--IllegalAccessException.");
        } catch (NoSuchFieldException e) {
            e(TAG, "error:getLogField--NoSuchFieldException");
        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag       tag
     * @param msgFormat message
     */
    public static void d(String tag, String msgFormat) {
        if (sHnDebug) {
            String fullTag = MODULE_TAG + tag;
            msgFormat = "debug:" + msgFormat;
            Log.d(fullTag, msgFormat);
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag       tag
     * @param msgFormat message
     */
    public static void e(String tag, String msgFormat) {
        String fullTag = MODULE_TAG + tag;
        msgFormat = "error:" + msgFormat;
        Log.e(fullTag, msgFormat);
    }

    /**
     * Send an INFORMATION log message.
     *
     * @param tag       tag
     * @param msgFormat message
     */
    public static void i(String tag, String msgFormat) {
        if (sHnInfo) {
            String fullTag = MODULE_TAG + tag;
            msgFormat = "info:" + msgFormat;
            Log.i(fullTag, msgFormat);
        }
    }

    /**
     * 是否开启开发调试
     *
     * @return 是否开启开发调试
     */
    public static boolean isDebuggable() {
        return sHnDebug;
    }

    /**
     * Print long string to log
     *
     * @param tag          tag
     * @param longLogValue long string value
     */
    public static void printLongLog(String tag, String longLogValue) {
        final int maxLogStringSize = 2000;
        // The chunk length is 2001 minus the tag length; for example, a 10-character tag gives
        // 1991-character pieces. The tag must be shorter than 2001 characters for this to stay
        // positive. Pieces go through i, so nothing prints when info logging is off, and an empty
        // value still logs one empty line.
        int limit = maxLogStringSize + 1 - tag.length();
        String logString = longLogValue;
        while (logString.length() > limit) {
            i(tag, logString.substring(0, limit));
            logString = logString.substring(limit);
        }
        i(tag, logString);
    }

    /**
     * Send an VERBOSE log message.
     *
     * @param tag       tag
     * @param msgFormat message
     */
    public static void v(String tag, String msgFormat) {
        if (sHnDebug) {
            String fullTag = MODULE_TAG + tag;
            msgFormat = "verbose:" + msgFormat;
            Log.v(fullTag, msgFormat);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param tag       tag
     * @param msgFormat message
     */
    public static void w(String tag, String msgFormat) {
        String fullTag = MODULE_TAG + tag;
        msgFormat = "warn: " + msgFormat;
        Log.w(fullTag, msgFormat);
    }

    /**
     * Send a ERROR log message.
     *
     * @param tag       tag
     * @param msgFormat msgFormat
     * @param arg       arg
     */
    public static void e(String tag, String msgFormat, final Throwable arg) {
        String fullTag = MODULE_TAG + tag;
        msgFormat = "error:" + msgFormat;
        Log.e(fullTag, msgFormat, arg);
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag       tag
     * @param msgFormat msgFormat
     * @param arg       arg
     */
    public static void w(String tag, String msgFormat, final Throwable arg) {
        String fullTag = MODULE_TAG + tag;
        msgFormat = "warn:" + msgFormat;
        Log.w(fullTag, msgFormat, arg);
    }
}

package com.hihonor.calendar.common.utils;

/**
 * The Log calls under the name the holiday loader uses, and the CalendarLog calls under the names
 * the event editor's helpers use.
 */
public class LogUtil extends Log {
    public static void logDebug(String prefix, String message) {
        CalendarLog.logDebug(prefix, message);
    }

    public static void logError(String prefix, String message) {
        CalendarLog.logError(prefix, message);
    }

    public static void logInfo(String prefix, String message) {
        CalendarLog.logInfo(prefix, message);
    }

    public static void logInfoDetail(String prefix, String message) {
        CalendarLog.logInfoDetail(prefix, message);
    }

    public static void logWarn(String prefix, String message) {
        CalendarLog.logWarn(prefix, message);
    }

    public static void logWarnDetail(String prefix, String message) {
        CalendarLog.logWarnDetail(prefix, message);
    }
}

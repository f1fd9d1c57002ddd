package com.hihonor.adsdk.common.log;

/**
 * Logger2
 * 
 */
public final class Logger2 {

    /**
     * Priority constant for verbose logs.
     */
    public static final int VERBOSE = 2;

    /**
     * Priority constant for debug logs.
     */
    public static final int DEBUG = 3;

    /**
     * Priority constant for info logs.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for warning logs.
     */
    public static final int WARN = 5;

    /**
     * Priority constant for error logs.
     */
    public static final int ERROR = 6;

    /**
     * Priority constant for assert logs.
     */
    public static final int ASSERT = 7;

    /**
     * Every static method below delegates to this one printer, so a filter or enabled flag set
     * through this class is shared by all callers in the process.
     */
    private static final LogPrinter printer = new DefaultLogPrinter();

    /**
     * Static-only class; the private constructor prevents instances.
     */
    private Logger2() {
    }

    /**
     * Sets filter.
     *
     * @param filter the filter
     */
    public static void setFilter(LogFilter filter) {
        // Applies to every later call made through this class, because all calls share one
        // printer.
        printer.setFilter(filter);
    }

    /**
     * Log error.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void logError(String tag, String format, Object... args) {
        // Same as logThrowable with a null throwable; use logThrowable when an exception should be
        // attached.
        printer.logThrowable(tag, null, format, args);
    }

    /**
     * Verbose.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void verbose(String tag, String format, Object... args) {
        printer.verbose(tag, format, args);
    }

    /**
     * Warn.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void warn(String tag, String format, Object... args) {
        printer.warn(tag, format, args);
    }

    /**
     * Error.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void error(String tag, String format, Object... args) {
        printer.error(tag, format, args);
    }

    /**
     * Debug.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void debug(String tag, String format, Object... args) {
        printer.debug(tag, format, args);
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public static void setEnabled(boolean enabled) {
        printer.setEnabled(enabled);
    }

    /**
     * Log level.
     *
     * @param level the level
     * @param tag   the tag
     * @param msg   the msg
     * @param tr    the tr
     */
    public static void logLevel(int level, String tag, String msg, Throwable tr) {
        // Takes a finished message rather than a format string; level uses the priority constants
        // above, VERBOSE 2 through ASSERT 7.
        printer.logLevel(level, tag, msg, tr);
    }

    /**
     * Log.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    public static void log(String tag, String format, Object... args) {
        printer.log(tag, format, args);
    }

    /**
     * Log object.
     *
     * @param tag    the tag
     * @param object the object
     */
    public static void logObject(String tag, Object object) {
        printer.logObject(tag, object);
    }

    /**
     * Log throwable.
     *
     * @param tag       the tag
     * @param throwable the throwable
     * @param format    the format
     * @param args      the args
     */
    public static void logThrowable(String tag, Throwable throwable, String format, Object... args) {
        printer.logThrowable(tag, throwable, format, args);
    }
}

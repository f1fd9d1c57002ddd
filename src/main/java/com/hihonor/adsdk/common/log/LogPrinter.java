package com.hihonor.adsdk.common.log;

/**
 * The interface Log printer.
 *
 */
public interface LogPrinter {
    /**
     * Info.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void info(String tag, String format, Object... args);

    /**
     * Verbose.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void verbose(String tag, String format, Object... args);

    /**
     * Warn.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void warn(String tag, String format, Object... args);

    /**
     * Error.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void error(String tag, String format, Object... args);

    /**
     * Debug.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void debug(String tag, String format, Object... args);

    /**
     * Log.
     *
     * @param tag    the tag
     * @param format the format
     * @param args   the args
     */
    void log(String tag, String format, Object... args);

    /**
     * Log object.
     *
     * @param tag the tag
     * @param obj the obj
     */
    void logObject(String tag, Object obj);

    /**
     * Log throwable.
     *
     * @param tag    the tag
     * @param tr     the tr
     * @param format the format
     * @param args   the args
     */
    void logThrowable(String tag, Throwable tr, String format, Object... args);

    /**
     * Log level.
     *
     * @param level the level
     * @param tag   the tag
     * @param msg   the msg
     * @param tr    the tr
     */
    void logLevel(int level, String tag, String msg, Throwable tr);

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Sets filter.
     *
     * @param fr the fr
     */
    void setFilter(LogFilter fr);

    /**
     * Release.
     */
    void release();
}

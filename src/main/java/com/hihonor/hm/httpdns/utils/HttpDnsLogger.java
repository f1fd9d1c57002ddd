package com.hihonor.hm.httpdns.utils;

import com.hihonor.hm.common.log.DevLogger;
import log.Logger;

/**
 * dns实现日志的类
 */
public final class HttpDnsLogger {
    /**
     * One static logger serves every method, so settings made through this class apply
     * process-wide.
     */
    private static final Logger logger = new Logger("HttpDns");

    /**
     * 记录error级别日志的方法
     *
     * @param msg 日志消息
     * @param error 异常对象
     */
    public static void logError(String msg, Exception error) {
        logger.error(msg, error);
    }

    /**
     * 记录info级别日志的方法
     *
     * @param tag 日志标签
     * @param msg  日志消息
     */
    public static void logInfo(String tag, String msg) {
        logger.info(tag, msg);
    }

    /**
     * 记录debug级别日志的方法
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void logDebug(String tag, String msg) {
        // Same as logDebugWithError with no exception.
        logger.debug(tag, msg, null);
    }

    /**
     * 在debug级别下记录一个异常错误
     *
     * @param tag 日志标签
     * @param msg 日志消息
     * @param error 异常对象
     */
    public static void logDebugWithError(String tag, String msg, Exception error) {
        logger.debug(tag, msg, error);
    }

    /**
     * 在verbose级别下记录详细日志
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void logVerbose(String tag, String msg) {
        logger.verbose(tag, msg);
    }

    /**
     * 启用调试模式
     */
    public static void enableDebug() {
        // This turns on debug output for all callers, and nothing in this class turns it off
        // again.
        logger.setDebug(true);
    }

    /**
     * Logs an error with the "IPRace" tag.
     *
     * @param msg The error message.
     * @param error The error exception.
     */
    public static void logRaceError(String msg, Exception error) {
        // The tag is fixed to "IPRace" rather than taken from the caller.
        logger.errorWithTag("IPRace", msg, error);
    }

    /**
     * 在 WARNING 级别下记录日志
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    public static void logWarn(String tag, String msg) {
        logger.warn(tag, msg);
    }

    /**
     * @param devLogger devLogger
     */
    public static void setDevLogger(DevLogger devLogger) {
        // Applies to every caller, since the logger is shared.
        logger.setDevLogger(devLogger);
    }
}

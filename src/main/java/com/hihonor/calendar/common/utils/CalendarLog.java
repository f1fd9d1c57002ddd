/*
 * Wraps android.util.Log so that every message goes out under one shared tag, written as the
 * prefix, a level word and then the message. Class loading sets the switches once. A vendor system
 * property decides whether function-name tracing is on. Reflective reads of boolean fields on Log
 * decide whether debug/verbose output and info output are on. The debug, verbose, info and
 * function-name methods check those switches, while the warn and error methods, both formatted
 * helpers and the *Always methods always write. The short-named methods near the end only forward
 * to the core methods, so any change in format or gating belongs in a core method.
 */
package com.hihonor.calendar.common.utils;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;


import java.lang.reflect.Field;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * CalendarLog
 *
 */
public final class CalendarLog {
    /**
     * Every call shares this tag, and only appendTagSuffix changes it, so a suffix added once
     * affects all later messages from any caller. Its initializer runs before the static blocks
     * below, so the line logged during class setup already uses it.
     */
    private static String tag = "Calendar";

    /**
     * Gates logInfo, logInfoDetail and the info aliases that call them. It stays true unless the
     * reflective setup below succeeds and computes false.
     */
    private static boolean infoEnabled = true;

    /**
     * Gates debug and verbose output. It stays false unless the static setup below turns it on.
     */
    private static boolean debugEnabled = false;

    /**
     * The first static block sets this once. Only logFunctionName, and trace through it, read it.
     */
    private static boolean ctaVendor = false;

    static {
        // The property defaults to an empty string, so a missing property gives false. Any value
        // that contains the substring cta turns function-name tracing on.
        ctaVendor = SystemPropertiesEx.get("msc.sys.vendor", "").contains("cta");
    }

    static {
        // All three getField lookups run before any value is read. If any field is missing, the
        // NoSuchFieldException branch leaves both flags at their defaults: info on, debug off. An
        // IllegalAccessException on a later getBoolean can leave in place the flags that earlier
        // lines already assigned.
        try {
            Field fieldFromLog = Log.class.getField("Log");
            Field fieldInHW = Log.class.getField("HWModuleLog");
            Field fieldInfoHW = Log.class.getField("HWINFO");
            debugEnabled = fieldFromLog.getBoolean(null);
            infoEnabled = fieldInfoHW.getBoolean(null);
            boolean isLoggable;
            boolean moduleDebugEnabled = fieldInHW.getBoolean(null);
            // Debug is on when the first field is true, or when the module field is true and the
            // Log tag allows DEBUG. For example, Log false, HWModuleLog true and isLoggable true
            // give true; with HWModuleLog false it stays false.
            isLoggable = debugEnabled || (moduleDebugEnabled && Log.isLoggable("Log", Log.DEBUG));
            debugEnabled = isLoggable;
            // Info follows the same rule. HWINFO true keeps it on; otherwise it needs the module
            // field plus isLoggable at INFO.
            infoEnabled = infoEnabled || (moduleDebugEnabled && Log.isLoggable("Log", Log.INFO));
            // This goes through logInfo, so the line is written only when the infoEnabled value
            // just computed is true.
            logInfo("Log", "HwDebug:" + isLoggable + " HwModuleDebug:" + moduleDebugEnabled);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // Error logging is never gated, so a setup failure is always recorded.
            logError("Log", "error:getLogField IllegalArgumentException or IllegalAccessException");
        } catch (NoSuchFieldException e) {
            logError("Log", "error:getLogField NoSuchFieldException");
        }
    }

    /**
     * 记录调试日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logDebug(String prefix, String message) {
        // The output is the prefix, then " debug:", then the message, with no space after the
        // colon. For example, (Sync, start) gives "Sync debug:start".
        if (debugEnabled) {
            Log.d(tag, prefix + " debug:" + message);
        }
    }

    /**
     * 记录带前缀的调试日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logDebugPrefixed(String prefix, String message) {
        // It has the same gate and the same output as logDebug.
        if (debugEnabled) {
            Log.d(tag, prefix + " debug:" + message);
        }
    }

    /**
     * 记录错误日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logError(String prefix, String message) {
        // It writes regardless of any flag.
        Log.e(tag, prefix + " error:" + message);
    }

    /**
     * 记录带异常的错误日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     * @param exception 异常对象
     */
    public static void logErrorWithException(String prefix, String message, Exception exception) {
        // Passing the exception as the third argument makes Log.e append its stack trace to the
        // entry.
        Log.e(tag, prefix + " error:" + message, exception);
    }

    /**
     * 记录错误日志（与 logError 类似，只是方法名称不同）。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logErrorDetail(String prefix, String message) {
        // The output is identical to logError and is never gated.
        Log.e(tag, prefix + " error:" + message);
    }

    /**
     * 记录带异常的错误日志（与 logErrorWithException 类似，只是方法名称不同）。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     * @param exception 异常对象
     */
    public static void logErrorDetailWithException(String prefix, String message, Exception exception) {
        // The output is identical to logErrorWithException, including the stack trace.
        Log.e(tag, prefix + " error:" + message, exception);
    }


    /**
     * 记录函数名日志。
     *
     * @param functionName 函数名
     */
    public static void logFunctionName(String functionName) {
        // This is gated by ctaVendor alone, not by infoEnabled.
        if (ctaVendor) {
            // concat adds no separator, so onCreate gives " info: funNameonCreate". A null
            // functionName makes concat throw NullPointerException.
            Log.i(tag, " info: funName".concat(functionName));
        }
    }

    /**
     * 记录信息日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logInfo(String prefix, String message) {
        // Every info alias below ends here, so this check is the single info gate.
        if (infoEnabled) {
            Log.i(tag, prefix + " info:" + message);
        }
    }

    /**
     * 记录格式化后的信息日志。
     *
     * @param prefix 日志前缀
     * @param formatString 格式化字符串
     * @param args 格式化参数
     * @param <T> 参数的类型
     */
    public static <T> void logInfoFormatted(String prefix, String formatString, T... args) {
        // This method ignores infoEnabled. With no args the format string is logged literally, so
        // its % characters are never interpreted and cannot throw.
        if (args.length == 0) {
            Log.i(tag, prefix + " info:" + formatString);
        } else {
            try {
                // Locale.ENGLISH keeps numbers in ASCII digits whatever the device language. For
                // example, ("Sync", "count %d", 3) logs "Sync info:count 3". String.format ignores
                // any extra arguments.
                String formattedMsg = String.format(Locale.ENGLISH, formatString, args);
                Log.i(tag, prefix + " info:" + formattedMsg);
            } catch (IllegalFormatException e) {
                // A pattern that needs more arguments than it gets, such as "%d %d" with one
                // value, throws MissingFormatArgumentException, which this catch covers. The fixed
                // text replaces the message, so the call does not throw for a bad format.
                Log.i(tag, prefix.concat(" info:Print logI MissingFormatArgumentException."));
            }
        }
    }

    /**
     * 记录详细信息日志。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logInfoDetail(String prefix, String message) {
        if (infoEnabled) {
            Log.i(tag, prefix + " info:" + message);
        }
    }

    /**
     * 追加标签后缀。
     *
     * @param suffix 标签后缀
     */
    public static void appendTagSuffix(String suffix) {
        StringBuilder builder = new StringBuilder();
        // Each call appends to the current tag, so calls stack: Sync and then Widget turn Calendar
        // into Calendar-Sync-Widget.
        tag = builder.append(tag).append("-").append(suffix).toString();
    }

    /**
     * 检查调试模式是否启用。
     *
     * @return 如果调试模式已启用，返回 true；否则返回 false。
     */
    public static boolean isDebugEnabled() {
        // The flag is fixed during class loading and never changes afterwards. Callers can test it
        // before building a costly debug message.
        return debugEnabled;
    }

    /**
      * 记录 Verbose 级别的日志信息.
      *
      * @param prefix 日志前缀
      * @param message 日志消息
     */
    public static void logVerbose(String prefix, String message) {
        if (debugEnabled) {
            // Verbose output shares the debug switch; no separate verbose flag exists.
            Log.v(tag, prefix + " verbose:" + message);
        }
    }
    /**
     * 记录详细的 Verbose 级别日志信息。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     */
    public static void logVerboseDetail(String prefix, String message) {
        if (debugEnabled) {
            Log.v(tag, prefix + " verbose:" + message);
        }
    }

    /**
     * 记录日志.
     *
     * @param prefix prefix
     * @param message message
     */
    public static void logWarn(String prefix, String message) {
        // Warn output has a space after "warn:", unlike the other levels, and no flag gates it.
        Log.w(tag, prefix + " warn: " + message);
    }
    /**
     * 记录日志警告信息。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     * @param exception 异常对象
     */
    public static void logWarnWithException(String prefix, String message, Exception exception) {
        Log.w(tag, prefix + " warn: " + message, exception);
    }

    /**
     * 记录日志.
     *
     * @param args args
     */
    public static void logFormattedWarn(Object... args) {
        // The FlightSubHelper prefix and the template are fixed here, and args only fill the %s.
        // With no args the template is written with its %s unfilled.
        if (args.length == 0) {
            Log.w(tag, "FlightSubHelper warn:value get from map by key: %s whether List nor String");
        } else {
            try {
                // Only the first argument fills the single %s. For example, ("eventKey") gives
                // "FlightSubHelper warn:value get from map by key: eventKey whether List nor
                // String".
                String formattedMsg = String.format(Locale.ENGLISH,
                        "value get from map by key: %s whether List nor String", args);
                Log.w(tag, "FlightSubHelper warn:".concat(formattedMsg));
            } catch (IllegalFormatException e) {
                // The fallback goes through logError, so a formatting failure shows at error level
                // rather than warn.
                logError("FlightSubHelper", "Print logW MissingFormatArgumentException.");
            }
        }
    }

    /**
     * 记录日志.
     *
     * @param prefix prefix
     * @param message message
     */
    public static void logWarnDetail(String prefix, String message) {
        Log.w(tag, prefix + " warn: " + message);
    }

    /**
     * 记录日志.
     *
     * @param prefix prefix
     * @param message message
     */
    public static void logWarnMessage(String prefix, String message) {
        Log.w(tag, prefix + " warn: " + message);
    }

    /**
     * 记录详细日志警告信息。
     *
     * @param prefix 日志前缀
     * @param message 日志消息
     * @param exception 异常对象
     */
    public static void logWarnDetailWithException(String prefix, String message, Exception exception) {
        Log.w(tag, prefix + " warn: " + message, exception);
    }

    // The same calls under the names other files use.

    public static void info(String prefix, String message) {
        // The info aliases keep the infoEnabled gate because they all call logInfo.
        logInfo(prefix, message);
    }

    public static void i(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void logInfoMessage(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void notice(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void logInfoPrefixed(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void j(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void logMessage(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void log(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void logDetail(String prefix, String message) {
        logInfo(prefix, message);
    }

    public static void debug(String prefix, String message) {
        // The debug aliases keep the debugEnabled gate through logDebug.
        logDebug(prefix, message);
    }

    public static void d(String prefix, String message) {
        logDebug(prefix, message);
    }

    public static void logDebugMessage(String prefix, String message) {
        logDebug(prefix, message);
    }

    public static void a(String prefix, String message) {
        logDebug(prefix, message);
    }

    public static void debug(String message) {
        // The empty prefix makes the line start with " debug:".
        logDebug("", message);
    }

    public static void verbose(String prefix, String message) {
        logVerbose(prefix, message);
    }

    public static void v(String prefix, String message) {
        logVerbose(prefix, message);
    }

    public static void warn(String prefix, String message) {
        // The warn aliases are never gated and use the same spaced "warn: " format.
        logWarn(prefix, message);
    }

    public static void w(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void warning(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void logWarning(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void logWarnPrefixed(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void s(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void h(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void b(String prefix, String message) {
        logWarn(prefix, message);
    }

    public static void error(String prefix, String message) {
        // The error aliases are never gated.
        logError(prefix, message);
    }

    public static void e(String prefix, String message) {
        logError(prefix, message);
    }

    public static void severe(String prefix, String message) {
        logError(prefix, message);
    }

    public static void logErrorMessage(String prefix, String message) {
        logError(prefix, message);
    }

    public static void logErrorPrefixed(String prefix, String message) {
        logError(prefix, message);
    }

    public static void c(String prefix, String message) {
        logError(prefix, message);
    }

    public static void o(String prefix, String message) {
        logError(prefix, message);
    }

    public static void errorBrief(String prefix, String message) {
        logError(prefix, message);
    }

    public static void failure(String prefix, String message) {
        logError(prefix, message);
    }

    public static void exception(String prefix, String message) {
        logError(prefix, message);
    }

    public static void logException(String prefix, String message) {
        logError(prefix, message);
    }

    public static void critical(String prefix, String message) {
        logError(prefix, message);
    }

    /**
     * Logs whatever the flags say.
     */
    public static void infoAlways(String prefix, String message) {
        Log.i(tag, prefix + " info:" + message);
    }

    /**
     * Logs whatever the flags say.
     */
    public static void warnAlways(String prefix, String message) {
        // Unlike logWarn, this writes "warn:" without a trailing space.
        Log.w(tag, prefix + " warn:" + message);
    }

    /**
     * Logs whatever the flags say.
     */
    public static void errorAlways(String prefix, String message) {
        Log.e(tag, prefix + " error:" + message);
    }

    public static void error(String prefix, String message, Exception exception) {
        // These three-argument aliases all log at error level with the stack trace.
        logErrorWithException(prefix, message, exception);
    }

    public static void errorTrace(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void errorWithThrowable(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void errorWithCause(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void logException(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void logThrowable(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void t(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    /**
     * This three-argument d logs at error level with a stack trace. The two-argument d is a gated
     * debug call.
     */
    public static void d(String prefix, String message, Exception exception) {
        logErrorWithException(prefix, message, exception);
    }

    public static void warnTrace(String prefix, String message, Exception exception) {
        logWarnWithException(prefix, message, exception);
    }

    public static void warnWithThrowable(String prefix, String message, Exception exception) {
        logWarnWithException(prefix, message, exception);
    }

    public static void p(String prefix, String message, Exception exception) {
        // This keeps the stack trace but logs at warn level.
        logWarnWithException(prefix, message, exception);
    }

    public static void trace(String functionName) {
        // It writes only when ctaVendor is set; the format is described at logFunctionName.
        logFunctionName(functionName);
    }
}

package logging;

import android.util.Log;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Shared log steps: a caller's StringBuilder gets a value appended and is logged under the tag,
 * and plain tag and message calls.
 */
public class LogHelper {
    protected LogHelper() {
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        CalendarLog.logInfo(tag, builder.toString());
    }

    public static void logWithValue(StringBuilder builder, Object value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logWithFlag(String tag, StringBuilder builder, boolean flag) {
        appendAndLog(builder, flag, tag);
    }

    public static void info(String tag, String msg, boolean always) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}

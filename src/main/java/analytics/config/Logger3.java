package analytics.config;

import android.util.Log;

/**
 * Logcat helper of the voice and translation SDK clients. The one-argument calls log under the
 * SDK's own tag. Subclasses (ThreadDispatcher) pass their kind to the constructor.
 */
public class Logger3 {
    private static final String TAG = "VoiceKitSdk";

    protected final int kind;

    protected Logger3(int kind) {
        this.kind = kind;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void severe(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logThrowable(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void errorWithCause(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}

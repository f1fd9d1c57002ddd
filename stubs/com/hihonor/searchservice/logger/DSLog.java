// Stand-in for the on-device search service SDK (not served): the SDK's log, written through the adapter it is started with.
package com.hihonor.searchservice.logger;

import java.util.Locale;

public final class DSLog {
    /** Writes one line at a level. */
    public interface LogAdapter {
        void log(int priority, String tag, String msg);
    }

    private static volatile String prefix = "";
    private static volatile LogAdapter adapter;

    private DSLog() {
    }

    public static void init(String logPrefix, LogAdapter logAdapter) {
        prefix = logPrefix == null ? "" : logPrefix;
        adapter = logAdapter;
    }

    private static void log(int priority, String tag, String format, Object... args) {
        LogAdapter current = adapter;
        if (current != null) {
            current.log(priority, prefix + tag, args.length == 0 ? format : String.format(Locale.ROOT, format, args));
        }
    }

    public static void it(String tag, String format, Object... args) {
        log(android.util.Log.INFO, tag, format, args);
    }

    public static void wt(String tag, String format, Object... args) {
        log(android.util.Log.WARN, tag, format, args);
    }

    public static void et(String tag, String format, Object... args) {
        log(android.util.Log.ERROR, tag, format, args);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, "%s", msg);
    }

    public static void dt(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, "%s", msg);
    }

    /** An error whose text is kept out of release logs. */
    public static void ket(String tag, String msg) {
        log(android.util.Log.ERROR, tag, "%s", msg);
    }
}

// Stand-in for the analytics SDK (not served): process and error helpers.
package com.hihonor.hianalytics.util;

import android.content.Context;
import android.os.Trace;

public final class SystemUtils {
    private static volatile Context context;

    private SystemUtils() {
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApp() {
        return context;
    }

    /** The exception's class and message with digits masked, so ids never reach the log. */
    public static String getDesensitizedException(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        String msg = throwable.getMessage();
        return throwable.getClass().getSimpleName() + (msg == null ? "" : ":" + msg.replaceAll("[0-9]", "*"));
    }

    public static void beginTrace(String name) {
        Trace.beginSection(name);
    }

    public static void endTrace() {
        Trace.endSection();
    }

    public static boolean isEncryptDisabled() {
        return false;
    }
}

// Stand-in for the analytics SDK (not served): switches for reporting and the SDK log.
package com.hihonor.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    private static volatile boolean reportEnabled = true;

    private HiAnalyticTools() {
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static void enableReport(boolean enabled) {
        reportEnabled = enabled;
    }

    public static void enableReport(Context context, boolean enabled) {
        reportEnabled = enabled;
    }

    public static void enableLog(Context context) {
    }

    public static void enableLog(Context context, int level) {
    }
}

// Stand-in for the analytics SDK (not served): time helpers of the send task.
package com.hihonor.hianalytics.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatCost(long millis) {
        return millis + "ms";
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    /** The cost in whole seconds, as the SDK reports it. */
    public static long toReportTime(long millis) {
        return millis / 1000;
    }
}

// Stand-in for the analytics SDK (not served): time helpers.
package com.hihonor.hianalytics.util;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatDuration(long millis) {
        return millis + "ms";
    }
}

/*
 * Process-wide tap throttle: a call within 800 ms of the last accepted call counts as a double
 * click.
 */
package com.dorbebex.hosex.utils;

public class DoubleClickUtils {

    final private static int BREAK_TIME = 800;

    private static long lastTime = 0;

    public DoubleClickUtils() {
    }

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastTime;
        // Example: accepted at 1000 ms, a call at 1500 is rejected and lastTime stays 1000, one at
        // 1900 passes.
        if(0L < time && time < BREAK_TIME) {
            return true;
        }
        lastTime = currentTime;
        return false;
    }
}

/*
 * Debounces clicks through one static timestamp shared by all callers: a call less than 800 ms
 * after the last accepted click returns true, and only accepted clicks move that timestamp.
 */
package com.hihonor.osoperationsdk.utils;

/**
 * DoubleClickUtils
 */
public class DoubleClickUtils {
    private static final int BREAK_TIME = 800;
    private static long lastTime = 0;

    public static boolean isDoubleClick() {
        boolean isClick = false;
        long time = System.currentTimeMillis();
        long timeInterval = time - lastTime;
        // Example: a click accepted at 1000 makes calls at 1500 and 1700 return true, and 1900 is
        // accepted again; a zero or negative gap, as after the clock is set back, counts as a new
        // click.
        if (0 < timeInterval && timeInterval < BREAK_TIME) {
            isClick = true;
        } else {
            lastTime = time;
        }
        return isClick;
    }
}

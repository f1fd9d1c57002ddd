package com.android.calendar.util;

public class Utils {

    public static native int[][] calculate(int roundEdge, int[][] events, int col, boolean useCache);

    public static int[][] arrangeEvents(int roundEdge, int[][] events, int col, boolean useCache) {
        return calculate(roundEdge, events, col, useCache);
    }
    static {
        // Runs once at class initialisation. calculate cannot run without this library.
        System.loadLibrary("EventArrangement");
    }
}

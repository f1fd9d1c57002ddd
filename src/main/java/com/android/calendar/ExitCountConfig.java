package com.android.calendar;

/**
 * The per-process configuration's exit count as the event page keeps it: increaseExitCount reads
 * the configuration the first time (CharsetConfig.init) and counts every later call.
 */
public final class ExitCountConfig {
    private ExitCountConfig() {
    }

    public static void increaseExitCount() {
        CharsetConfig.init();
    }

    public static int getExitCount() {
        return CharsetConfig.getExitCount();
    }
}

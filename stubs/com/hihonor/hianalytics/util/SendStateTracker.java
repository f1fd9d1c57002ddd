// Stand-in for the analytics SDK (not served): marks the phases of a send.
package com.hihonor.hianalytics.util;

public final class SendStateTracker {
    private static volatile boolean sending;

    private SendStateTracker() {
    }

    public static void prepare() {
    }

    public static void start() {
        sending = true;
    }

    public static void begin() {
    }

    public static void finish() {
        sending = false;
    }

    public static void end() {
    }
}

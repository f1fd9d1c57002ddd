package com.android.calendar;

/**
 * The time-zone callback queue (ActivityLaunchChecker.CallbackQueue) as the agenda event adapter
 * names it.
 */
public final class TimeZoneCallbacks {
    private TimeZoneCallbacks() {
    }

    public static final class Companion extends ActivityLaunchChecker.CallbackQueue {
        private Companion() {
        }
    }
}

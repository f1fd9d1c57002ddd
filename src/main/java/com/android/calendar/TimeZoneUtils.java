package com.android.calendar;

/**
 * The time-zone callback queue (ActivityLaunchChecker.CallbackQueue) as the agenda list adapter
 * names it.
 */
public final class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    public static final class CallbackHandler extends ActivityLaunchChecker.CallbackQueue {
        private CallbackHandler() {
        }
    }
}

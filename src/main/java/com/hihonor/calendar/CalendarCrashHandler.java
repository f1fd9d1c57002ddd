/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * default so crashes can still be passed on to it. init must run first, or mDefaultHandler stays
 * null and crashes are only logged. A throwable raised off the main thread whose stack trace
 * contains the GOOGLE_CRASH prefix is logged and dropped, so the previous handler never sees it.
 */
package com.hihonor.calendar;

import android.os.Looper;

import com.hihonor.calendar.common.utils.Log;

import java.util.Arrays;

/**
 * handler caught crash
 */
public class CalendarCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String GOOGLE_CRASH = "com.google";
    private static final String TAG = "CalendarCrashHandler";
    /**
     * os exception handler
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * class instance
     */
    private static CalendarCrashHandler sInstance = new CalendarCrashHandler();

    /**
     * private constructor
     */
    private CalendarCrashHandler() { }

    /**
     * get instance
     *
     * @return CalendarCrashHandler instance
     */
    public static CalendarCrashHandler getInstance() {
        return sInstance;
    }

    /**
     * init crash listener
     */
    public void init() {
        // Captured before the replacement below so uncaughtException can forward to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Returning here skips the previous handler entirely for the filtered case.
        if (isGoogleThreadCause(throwable)) {
            return;
        }
        if (mDefaultHandler != null) {
            Log.error(TAG, "some crash happen");
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            Log.error(TAG, "mDefaultHandler is error");

        }
    }

    private boolean isGoogleThreadCause(Throwable e) {
        // Arrays.toString joins each frame's text, which includes its declaring class name, so any
        // frame from a class under the prefix makes the check below match.
        String allTrace = Arrays.toString(e.getStackTrace());
        // Only background threads qualify, so a main-thread crash always goes on to the default
        // handler even if its trace contains the prefix.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()
                && allTrace.contains(GOOGLE_CRASH)) {
            Log.error(TAG, "Google exception happen ");
            return true;
        }
        return false;
    }
}

/*
 * Process-wide uncaught-exception handler that installs itself in front of the previous default
 * handler. It drops crashes whose stack text mentions Google code when they occur off the main
 * thread. Every other crash is logged and passed on to the handler that was installed before it.
 */
package com.hihonor.calendar;

import android.os.Looper;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Arrays;

/**
 * Handle exception happened.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CalendarCrashHandler";
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * getInstance
     * 
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Sets to the default system Handle.
     */
    public final void install() {
        // The previous handler must be read before this one replaces it, otherwise crashes could
        // no longer be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        String exception = Arrays.toString(ex.getStackTrace());
        // The check uses the thread running the handler, not the thread argument. The stack trace
        // is flattened into one string, so any frame whose class name contains "com.google"
        // matches.
        boolean errorFromGoogle = Thread.currentThread() != Looper.getMainLooper().getThread()
                && exception.contains("com.google");
        // A matching crash is only logged and returns, so the previous handler never sees it.
        if (errorFromGoogle) {
            CalendarLog.logErrorDetail(TAG, "Google exception happen ");
            return;
        }
        
        // When no handler existed before install, the crash is only logged.
        if (defaultHandler != null) {
            CalendarLog.logErrorDetail(TAG, "some crash happen");
            defaultHandler.uncaughtException(thread, ex);
        } else {
            CalendarLog.logErrorDetail(TAG, "mDefaultHandler is error");
        }

    }
}

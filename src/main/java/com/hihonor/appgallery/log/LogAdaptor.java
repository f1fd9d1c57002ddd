package com.hihonor.appgallery.log;

import android.util.Log;

import com.hihonor.appgallery.log.impl.LogImplWrapper;

/**
 * A wrapper of the log which makes using log more useful. We should not use the {@link
 * android.util.Log} which directly to print the log info but use the {@link
 * LogAdaptor} to hold the instance which we used to print the log. We can find out the filename
 * and line number of the location where to call the log method which is printed in the logical
 * line.
 */

public abstract class LogAdaptor {

    /**
     * Every level method goes through this wrapper, so each LogAdaptor method adds exactly one
     * stack frame above the wrapper's println.
     */
    private final LogImplWrapper mLogImplWrapper;

    /**
     * callDepth is added to the wrapper's base depth of 7. A subclass that logs through extra
     * methods of its own must count those frames, or the file:line in the head names a frame other
     * than the caller.
     */
    protected LogAdaptor(String module, int callDepth) {
        mLogImplWrapper = new LogImplWrapper(module, callDepth);
    }

    /** Determine whether log allowed. */
    public boolean isLoggable(int level) {
        return mLogImplWrapper.isLoggable(level);
    }

    // Verbose messages are printed with the debug priority.
    public void v(String tag, String msg) {
        mLogImplWrapper.println(Log.DEBUG, tag, msg);
    }

    /**
     * Verbose also uses DEBUG, so it passes the level filter whenever debug does, even with the
     * level set to VERBOSE.
     */
    public void v(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(Log.DEBUG, tag, msg, tr);
    }

    public void d(String tag, String msg) {
        mLogImplWrapper.println(Log.DEBUG, tag, msg);
    }

    public void d(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(Log.DEBUG, tag, msg, tr);
    }

    public void i(String tag, String msg) {
        mLogImplWrapper.println(Log.INFO, tag, msg);
    }

    public void i(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(Log.INFO, tag, msg, tr);
    }

    public void w(String tag, String msg) {
        mLogImplWrapper.println(Log.WARN, tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(Log.WARN, tag, msg, tr);
    }

    /**
     * The message is empty, so with a built line the body holds only the stack trace, and only
     * when trace stack is enabled.
     */
    public void w(String tag, Throwable tr) {
        mLogImplWrapper.println(Log.WARN, tag, "", tr);
    }

    public void e(String tag, String msg) {
        mLogImplWrapper.println(Log.ERROR, tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(Log.ERROR, tag, msg, tr);
    }
}

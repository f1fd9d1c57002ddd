/*
 * Turns one call from LogAdaptor into a record for the shared LogImpl. It drops the call when its
 * priority is below the threshold. Otherwise it may build a formatted line, with the caller's file
 * and line read from the stack, and it prefixes the tag with the module before passing everything
 * on.
 */
package com.hihonor.appgallery.log.impl;

import android.text.TextUtils;

/**
 * The package log implementation.
 *
 * @see LogImpl
 * @see LogAdaptor
 */
public class LogImplWrapper {
    private static final int BASE_CALL_DEPTH = 7;

    private final LogImpl mLogImpl = LogImpl.getInstance();

    private final int mCallDepth;
    private final String mModule;

    public LogImplWrapper(String module, int callDepth) {
        // Index into the current thread's stack trace at which LogLineBuilder looks for the user's
        // call. The base skips the logging path's own frames, and callDepth adds any wrapper
        // frames; for example, a callDepth of 1 gives index 8.
        mCallDepth = BASE_CALL_DEPTH + callDepth;
        mModule = module;
    }

    public boolean isLoggable(final int priority) {
        return mLogImpl.isLoggable(priority);
    }

    public void println(int priority, String tag, String message, Throwable throwable) {
        if (mLogImpl.isLoggable(priority)) {
            String line = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder logLineBuilder = buildRecord(priority, tag, message);
                // The stack text is added to the built line only when trace stack is on. The
                // throwable itself is passed to the nodes either way.
                if (mLogImpl.isTraceStack()) {
                    logLineBuilder.p(throwable);
                }
                line = logLineBuilder.head() + logLineBuilder.body();
            }

            // An empty or null module leaves the tag as it is, while module "Net" with tag "Http"
            // becomes "Net/Http". When line building is off, line stays null and the nodes get
            // only the raw message.
            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(line, priority, tag, message, throwable);
            } else {
                mLogImpl.println(line, priority, mModule + "/" + tag, message, throwable);
            }
        }
    }

    public void println(int priority, String tag, String message) {
        if (mLogImpl.isLoggable(priority)) {
            String line = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder logLineBuilder = buildRecord(priority, tag, message);
                line = logLineBuilder.head() + logLineBuilder.body();
            }

            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(line, priority, tag, message, null);
            } else {
                mLogImpl.println(line, priority, mModule + "/" + tag, message, null);
            }
        }
    }

    private LogLineBuilder buildRecord(int priority, String tag, String message) {
        LogLineBuilder builder = new LogLineBuilder(mCallDepth, mModule, priority, tag);
        builder.p(message);
        return builder;
    }
}

/*
 * Wraps another LogNode so that its init and println run on one background thread instead of the
 * caller's thread. Both methods only queue a task, so the wrapped node gets its calls one at a
 * time, in the order they were submitted, with init ahead of any println submitted after it.
 */
package com.hihonor.appgallery.log;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This package log node use a thread to print log message. To avoid system block, some log node may
 * use this class.
 */
public final class ThreadLogNode implements LogNode {
    private final LogNode mLogNode;

    /**
     * One worker thread per wrapper. Its first-in, first-out queue keeps the output in order and
     * means the wrapped node never runs on two threads at once.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public ThreadLogNode(LogNode logNode) {
        mLogNode = logNode;
    }

    @Override
    public void init(final Context context, final LogParam param) {
        mExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mLogNode.init(context, param);
                    }
                });
    }

    @Override
    public void println(
            final String line,
            final int priority,
            final String module,
            final String message,
            final Throwable ex) {
        mExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mLogNode.println(line, priority, module, message, ex);
                    }
                });
    }
}

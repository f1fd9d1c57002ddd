/*
 * Runs a named task on one static fixed pool of ten threads shared by every SafeThread. The task
 * is wrapped in SafeRunnable, which catches and logs throwables and restores the thread's name.
 * start returns the pool's Future.
 */
package com.hihonor.calendar.fsdd.Thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SafeThread {

    /**
     * DEFAULT_POOL_SIZE
     */
    private static final int DEFAULT_POOL_SIZE = 10;

    /**
     * EXECUTOR_SERVICE
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);

    /**
     * final Runnable
     */
    public final SafeRunnable mRunnable;

    /**
     * @param name     name
     * @param runnable runnable
     */
    public SafeThread(String name, Runnable runnable) {
        this.mRunnable = new SafeRunnable(name, runnable);
    }

    /**
     * start
     *
     * @return Future
     */
    public Future start() {
        return EXECUTOR_SERVICE.submit(mRunnable);
    }
}

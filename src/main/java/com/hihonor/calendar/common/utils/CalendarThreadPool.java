/*
 * Shares one fixed-size thread pool across the process through an eagerly created singleton;
 * callers submit work with execute or use the returned executor directly.
 */
package com.hihonor.calendar.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalendarThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 available processors this gives 2 * 4 + 1 = 9 worker threads.
     */
    private static final int THREAD_POOL_MAX_LENGTH = 2 * CPU_COUNT + 1;
    private static volatile CalendarThreadPool mInstance = new CalendarThreadPool();
    private final ExecutorService threadPool;

    private CalendarThreadPool() {
        threadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);
    }

    public static CalendarThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new CalendarThreadPool();
        }
        return mInstance;
    }

    /**
     * A null runnable is silently dropped instead of reaching the executor.
     */
    public void execute(Runnable runnable) {
        if (null != runnable) {
            threadPool.execute(runnable);
        }
    }

    public ExecutorService getThreadPools() {
        return threadPool;
    }
}

/*
 * Process-wide holder of one fixed-size thread pool that callers hand Runnables to.
 */
package com.hihonor.calendar.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager {
    /**
     * Twice the processor count plus one, so 4 processors give 9 threads; the size stays fixed for
     * the life of the process.
     */
    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    /**
     * Created when the class loads, so getInstance normally returns this object without building a
     * new one.
     */
    private static volatile ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor;

    private ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Executes the given runnable.
     *
     */
    public void execute(Runnable runnable) {
        // A null runnable is dropped without error.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}

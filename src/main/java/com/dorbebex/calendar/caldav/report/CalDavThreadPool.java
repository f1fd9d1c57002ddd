/*
 * Holds one process-wide fixed-size executor, created when the class loads, which CalDavReport
 * uses to run reports off the caller's thread.
 */
package com.dorbebex.calendar.caldav.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalDavThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 processors this gives 2 * 4 + 1 = 9 threads, and further tasks wait in the executor's
     * queue.
     */
    private static final int THREAD_POOL_MAX_LENGTH = (2 * CPU_COUNT) + 1;

    private static volatile CalDavThreadPool mInstance = new CalDavThreadPool();

    private final ExecutorService threadPool;

    private CalDavThreadPool() {
        threadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);
    }

    public static CalDavThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new CalDavThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable command) {
        // Null commands are ignored here, where the executor would throw on them.
        if (command != null) {
            threadPool.execute(command);
        }
    }

}

/*
 * Runs print tasks through an unbounded FIFO queue that feeds a thread pool. enqueue adds tasks to
 * taskQueue. A polling task, looping forever on one pool thread, takes each task and hands it to
 * the executor. Any task the executor rejects is put back into taskQueue to be retried. The
 * singleton is built eagerly in the static initializer.
 */
package com.android.calendar.print;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PrintThreadPoolManager {
    private static PrintThreadPoolManager instance;

    private LinkedBlockingQueue<Runnable> taskQueue;

    private ThreadPoolExecutor executor;

    static {
        // With a bounded queue of 4, the pool fills its 4 core threads first, with the poller
        // holding one, then queues 4 tasks, then grows to maxNum. For example, on 8 processors
        // maxNum is 17, so 16 tasks run beside the poller before execute rejects.
        int core = 4;
        int maxNum = Runtime.getRuntime().availableProcessors() * 2 + 1;
        PrintThreadPoolManager manager = new PrintThreadPoolManager();
        manager.taskQueue = new LinkedBlockingQueue<>();
        // Moves queued tasks into the executor, blocking until one is available
        Runnable polling = new Runnable() {

            @Override
            public void run() {
                for (;;) {
                    Runnable runnable = null;
                    try {
                        runnable = manager.taskQueue.take();
                    } catch (InterruptedException e) {
                        CalendarLog.logErrorDetail("PrintThreadPoolManager",
                                "The runnable is interrupted when take from queue.");
                    }
                    if (runnable != null) {
                        manager.executor.execute(runnable);
                    }
                }
            }
        };
        // Rejected tasks go back into the queue
        RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                manager.enqueue(runnable);
            }
        };
        // The executor must be assigned before the poller starts, because polling reads
        // manager.executor.
        manager.executor = new ThreadPoolExecutor(core, maxNum, 15L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<>(core), rejectedHandler);
        manager.executor.execute(polling);
        instance = manager;
    }

    public static PrintThreadPoolManager getInstance() {
        return instance;
    }

    public void enqueue(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            taskQueue.put(runnable);
        } catch (InterruptedException e) {
            CalendarLog.logErrorDetail("PrintThreadPoolManager",
                    "The runnable is interrupted when put to queue.");
        }
    }

    /**
     * Drops only tasks still waiting in taskQueue; tasks already handed to the executor still run.
     */
    public void clearQueue() {
        taskQueue.clear();
    }
}

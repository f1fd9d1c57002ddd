/*
 * Supplies executors: one shared executor that posts work to the Android main thread, and a
 * factory for new thread pools sized from the CPU count.
 */
package com.hihonor.hmf.tasks.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorSingle {
    private static final int processors = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the core size is 5 and maximumPoolSize below is 9.
     */
    static final int corePoolSize = (processors + 1);
    private static final ExecutorSingle instance = new ExecutorSingle();
    static final int maximumPoolSize = ((processors * 2) + 1);
    private final Executor executor = new ExecutorTool();

    /** Posts every runnable to the main thread. */
    private static class ExecutorTool implements Executor {
        private ExecutorTool() {
        }

        @Override
        public final void execute(Runnable runnable) {
            // A new Handler on the main looper is built for each runnable; post only queues it, so
            // execute returns before the runnable runs.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Each call builds a separate pool; because of allowCoreThreadTimeOut, idle threads, core ones
     * included, end after one second.
     */
    public static ExecutorService getExecutorService() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static Executor getExcutor() {
        return instance.executor;
    }
}

/*
 * Singleton that runs use-case work on a shared thread pool and delivers results on the main
 * thread. enqueue hands runnables to a ThreadPoolExecutor. postResponse wraps a result callback in
 * a Runnable and posts it to a Handler bound to the main Looper. The pool sizes come from the CPU
 * count in the static initializer.
 */
package com.hihonor.honorid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sdk.core.support.util.log.LogUtil;

public final class ThreadPoolScheduler implements TaskScheduler {
    private final Handler mainHandler;
    /**
     * The queue is unbounded and static, so the executor queues tasks once corePoolSize threads
     * are busy and never grows toward maxPoolSize.
     */
    private static final LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
    private ThreadPoolExecutor executor;
    private static final int corePoolSize;
    private static final int maxPoolSize;

    private String tag = "for findbugs should be delete";

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // For example, 8 CPUs give core max(2, min(7, 4)) = 4 and max 17; 1 CPU gives core 2 and
        // max 3.
        corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        maxPoolSize = 2 * cpuCount + 1;
    }

    private static ThreadPoolScheduler instance = null;

    public static synchronized ThreadPoolScheduler getInstance() {
        if (instance == null) {
            instance = new ThreadPoolScheduler();
        }
        return instance;
    }

    /**
     * The callback runs later on the main thread; a null callback only logs.
     */
    public final void postResponse(final Bundle response, final UseCase.ResultCallback resultCallback) {
        final Runnable run = new Runnable() {
            public final void run() {
                LogUtil.log("UseCaseThreadPoolScheduler", "notifyResponse " + tag, true);
                if (resultCallback != null) {
                    resultCallback.onResult(response);
                }
            }
        };

        mainHandler.post(run);
    }

    public final void enqueue(Runnable task) {
        executor.execute(task);
    }
    private ThreadPoolScheduler() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Threads above the core count end after 30 s idle.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30,
                TimeUnit.SECONDS, taskQueue);

        tag = "for findbugs should be delete";
    }
}

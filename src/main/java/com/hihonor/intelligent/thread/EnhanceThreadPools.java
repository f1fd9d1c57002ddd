/*
 * Single process-wide ThreadPoolExecutor for EnhanceRunnable jobs; execute and submit both stamp
 * the job before it is queued.
 */
package com.hihonor.intelligent.thread;

import com.hihonor.intelligent.util.LogUtil;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EnhanceThreadPools {
    private static final String TAG = "ThreadPools";

    private static final EnhanceThreadPools INSTANCE = new EnhanceThreadPools();

    private final ThreadPoolExecutor mThreadPool;

    private EnhanceThreadPools() {
        int cores = Runtime.getRuntime().availableProcessors();
        // With 8 cores this gives 8 core threads and a maximum of 17. Because the
        // LinkedBlockingQueue has no bound, extra work waits in the queue and no threads start
        // beyond the core count.
        this.mThreadPool = new ThreadPoolExecutor(cores, (cores * 2) + 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override  // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                StringBuilder sb = new StringBuilder();
                sb.append("ThreadPools").append("-").append(System.nanoTime());
                String mThreadName = sb.toString();
                LogUtil.debug("ThreadPools", "newThread, mThreadName = %s" + mThreadName);
                return new Thread(runnable, mThreadName);
            }
        }, new ThreadPoolExecutor.DiscardPolicy() {
            @Override  // java.util.concurrent.ThreadPoolExecutor$DiscardPolicy
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                // DiscardPolicy drops the task without throwing; the override only adds a warning.
                super.rejectedExecution(runnable, executor);
                LogUtil.warning("ThreadPools", "rejectedExecution:" + runnable);
            }
        });
    }

    public static void execute(EnhanceRunnable runnable) {
        // The log tag becomes EnRunnable_ThreadPools; submit leaves the tag as it is.
        runnable.appendTag("ThreadPools");
        StringBuilder sb = new StringBuilder();
        sb.append("execute, runnable name = ").append(runnable.getJobName()).append(", mThreadPool = %s").append(INSTANCE.mThreadPool);
        LogUtil.info("ThreadPools", sb.toString());
        runnable.prepare();
        INSTANCE.mThreadPool.execute(runnable);
    }

    public static Future<?> submit(EnhanceRunnable runnable) {
        runnable.prepare();
        // submit wraps the job in a FutureTask, so an exception from doRun is kept in the Future
        // instead of ending the worker thread.
        return INSTANCE.mThreadPool.submit(runnable);
    }
}

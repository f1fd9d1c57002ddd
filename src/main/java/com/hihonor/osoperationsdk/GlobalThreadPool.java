/*
 * Provides one process-wide ThreadPoolExecutor that is created on first use. It is built under
 * double-checked locking on the class, with a volatile field, so all callers of execute and
 * getInstance share the same pool.
 */
package com.hihonor.osoperationsdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GlobalThreadPool
{
    /**
     * Example: with 8 processors the pool keeps up to 9 threads and grows to 18 only after 128
     * tasks are queued; after that, each new task drops the oldest queued task.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;
    private static final int KEEP_ALIVE_TIME = 60;

    private static volatile ThreadPoolExecutor executor;

    // 提交任务方法（静态调用）
    public static void execute(Runnable task) {
        getInstance().execute(task);
    }

    // 获取线程池实例（单例模式）
    public static ThreadPoolExecutor getInstance() {
        if (executor == null) {
            synchronized (GlobalThreadPool.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(128),
                            new ThreadPoolExecutor.DiscardOldestPolicy() // 丢弃最老的任务
                    );
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }
}

/*
 * Creates threads named as the prefix plus a per-factory counter (prefix-0, prefix-1, …) at normal
 * priority. Each thread gets a new CrashHandler as its uncaught-exception handler. logThreadCrash
 * offers a static way to log a thread's failure through CodeUtil.
 */
package com.hihonor.rcmsdk.entity;

import com.hihonor.rcmsdk.utils.CodeUtil;

import java.util.concurrent.ThreadFactory;

import crash.CrashHandler;

public class CustomThreadFactory implements ThreadFactory {
    /**
     * Read and incremented only inside the synchronized newThread, so two threads from one factory
     * never get the same number.
     */
    private int threadCount = 0;
    private final String namePrefix;

    public CustomThreadFactory(String threadNamePrefix) {
        this.namePrefix = threadNamePrefix;
    }

    public static void logThreadCrash(Thread thread, Throwable tr) {
        logCrash(thread, tr);
    }

    private static void logCrash(Thread thread, Throwable tr) {
        String message = "ThreadError Thread " + thread.getName() + " crashed";

        CodeUtil.log(message, tr);
    }

    @Override
    public synchronized Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // 设置线程的名称，其中包含一个递增的数字
        thread.setName(namePrefix + "-" + (threadCount++));


        // 设置线程的优先级为默认级别（NORM_PRIORITY）
        thread.setPriority(Thread.NORM_PRIORITY);

        // 设置线程的未捕获异常处理器为自定义的CrashHandler
        thread.setUncaughtExceptionHandler(new CrashHandler());
        return thread;
    }

}

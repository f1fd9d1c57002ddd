// Stand-in for the intelligence unified-access SDK (not served): the pool that moves the chunks of a multipart transfer.
package com.hihonor.intellianalytics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MultipartTransferThreadPool {
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);

    private MultipartTransferThreadPool() {
    }

    public static synchronized void initThreadPool(int coreThreadSize) {
        threadPool.shutdown();
        threadPool = Executors.newFixedThreadPool(Math.max(1, coreThreadSize));
    }

    public static synchronized ExecutorService getThreadPool() {
        return threadPool;
    }
}

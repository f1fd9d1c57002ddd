/*
 * Lazily creates one process-wide single-thread executor through double-checked locking on a
 * volatile field; tasks passed to execute run one at a time in the order submitted, off the
 * caller's thread.
 */
package com.android.calendar.month;

import com.hihonor.calendar.session.util.WearSyncUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * subThread op
 */
public class HonorSubThreadPool {
    private static volatile HonorSubThreadPool sInstance = null;

    private final ExecutorService mExecutorService;

    private HonorSubThreadPool() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static HonorSubThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (WearSyncUtils.MagicLinkThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new HonorSubThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        // Each task queues behind earlier ones, so a long task delays all later ones.
        mExecutorService.execute(task);
    }
}

/*
 * Lazily creates one process-wide wrapper around a single-thread executor, so each
 * EventUpdateRunnable passed to execute runs alone, in submission order, on the same background
 * thread.
 */
package com.android.calendar.month;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import calendar.eventutil.EventUtils;

public final class BackgroundExecutor {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile BackgroundExecutor instance;

    private final ExecutorService executor;

    private BackgroundExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (EventUtils.ExecutorHolder.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public final void execute(EventUpdateRunnable runnable) {
        this.executor.execute(runnable);
    }
}

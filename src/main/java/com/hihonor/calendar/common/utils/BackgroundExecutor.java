package com.hihonor.calendar.common.utils;

import java.util.concurrent.Future;

/**
 * BackgroundExecutor
 *
 * Runs background work on the app's shared thread pool (CalendarThreadPool).
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        CalendarThreadPool.getInstance().execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return CalendarThreadPool.getInstance().getThreadPools().submit(runnable);
    }
}

package com.hihonor.calendar.task.common.thread;

/**
 * The to-do screens' name for the app's thread manager: work goes to app.threads.ThreadManager.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the work on the pool and returns the id that cancelTask takes.
     */
    public int enqueue(Runnable runnable) {
        return app.threads.ThreadManager.getInstance().enqueueRunnable(runnable, 0);
    }

    public void cancelTask(int id) {
        app.threads.ThreadManager.getInstance().cancel(id);
    }
}

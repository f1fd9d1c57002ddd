package com.hihonor.calendar.subscription.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Offers one serial background thread and a small pool for concurrent work, plus main-thread
 * posting.
 */
public final class BackgroundTaskUtils {
    private static final String TAG = "BackgroundTaskUtils";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // Background thread for handling background operations
    private static final HandlerThread BACKGROUND_THREAD;
    private static final Handler BACKGROUND_HANDLER;

    // Thread pool executor for running concurrent background tasks
    public static final ThreadPoolExecutor executor;

    static {
        BACKGROUND_THREAD = new HandlerThread(TAG);
        // With an unbounded queue, threads beyond the 2 core threads are never created. At most 2
        // tasks run at once, and the 10 s keep-alive never applies.
        executor = new ThreadPoolExecutor(2, 5, 10,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>());

        // The thread must be started before getLooper, which returns null only for a thread that
        // is not alive. In that case the main looper is used.
        BACKGROUND_THREAD.start();
        BACKGROUND_HANDLER = new Handler(BACKGROUND_THREAD.getLooper() == null ? Looper.getMainLooper() : BACKGROUND_THREAD.getLooper());
    }

    /**
    * Posts a runnable to the background thread
    */
    public static void postBackground(Runnable runnable) {
        // All posted runnables share one thread and run one at a time in order, so a slow task
        // delays every later one.
        BACKGROUND_HANDLER.post(runnable);
    }

    /**
    * Posts a runnable to the background thread with a delay
    */
    public static void postBackgroundDelayed(Runnable runnable, int delayMillis) {
        BACKGROUND_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
    * Posts a runnable to the main thread with a delay
    */
    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
    * Posts a runnable to the main thread
    */
    public static void postMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
    * Submits a task to the thread pool for concurrent execution
    */
    public static void submitTask(Runnable runnable) {
        // submit wraps the runnable in a Future that is never read, so exceptions it throws are
        // not reported anywhere.
        Future<?> future = executor.submit(runnable);
        if (future.isCancelled()) {
            CalendarLog.logWarnMessage(TAG, "submit task, Future is cancelled");
        }
    }

    // The names other callers use for the methods above.

    public static void post(Runnable runnable) {
        postBackground(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        BACKGROUND_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        BACKGROUND_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        submitTask(runnable);
    }

    public static void submit(Runnable runnable) {
        submitTask(runnable);
    }

    public static void postInMainThread(Runnable runnable) {
        postMain(runnable);
    }

    public static void postDelayedInMainThread(Runnable runnable, long delayMillis) {
        postMainDelayed(runnable, delayMillis);
    }

    public static void runTask(Runnable runnable) {
        postMain(runnable);
    }
}

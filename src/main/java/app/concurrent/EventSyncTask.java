package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ThreadDispatcher's delegate: background work goes to a small thread pool, main-thread work to a
 * Handler on the main Looper.
 */
final class EventSyncTask {
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private volatile Handler mainHandler;

    void post(Runnable runnable) {
        pool.execute(runnable);
    }

    void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }
}

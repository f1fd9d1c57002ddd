/*
 * Process-wide singleton that forwards work to one EventSyncTask: post and postToMain pass
 * runnables through, and isMainThread compares the caller's thread with the main looper's thread.
 */
package app.concurrent;

import android.os.Looper;

import analytics.config.Logger3;

public final class ThreadDispatcher extends Logger3 {

    /**
     * volatile lets the unlocked check in getInstance see a fully built instance, and the lock
     * plus a second check limits creation to one.
     */
    private static volatile ThreadDispatcher mInstance = null;
    private static final MainExecutor sMainExecutor = new MainExecutor();
    private EventSyncTask mDelegate;

    public static MainExecutor getExecutor() {
        return sMainExecutor;
    }

    public static ThreadDispatcher getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (ThreadDispatcher.class) {
            if (mInstance == null) {
                mInstance = new ThreadDispatcher();
            }
        }
        return mInstance;
    }

    private ThreadDispatcher() {
        super(0);
        this.mDelegate = new EventSyncTask();
    }

    public final void post( Runnable runnable) {
        this.mDelegate.post(runnable);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void postToMain( Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }

}

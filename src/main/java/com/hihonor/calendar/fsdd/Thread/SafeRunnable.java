package com.hihonor.calendar.fsdd.Thread;

import android.util.Log;

import java.util.Locale;

/**
 * SafeRunnable
 */
public final class SafeRunnable implements Runnable {
    private static final String TAG = "SafeRunnable";

    /**
     * the name of this Runnable
     */
    private final String mName;

    /**
     * should monitor this Runnable or not?
     */
    private final boolean mIsShouldMonitor;

    /**
     * the Runnable to be executed
     */
    public final Runnable mRunnable;

    /**
     * a Runnable without monitor
     *
     * @param name name
     * @param run run
     */
    public SafeRunnable(String name, Runnable run) {
        this(name, false, run);
    }

    /**
     * SafeRunnable constructor
     *
     * @param name name
     * @param isShouldMonitor can monitor or not
     * @param run run
     */
    public SafeRunnable(String name, boolean isShouldMonitor, Runnable run) {
        this.mName = name;
        this.mIsShouldMonitor = isShouldMonitor;
        this.mRunnable = run;
    }

    @Override
    public void run() {
        // A null runnable returns before the thread name is touched.
        if (mRunnable == null) {
            return;
        }

        String origin = Thread.currentThread().getName();

        // The rename comes before ThreadMonitor is created, so the monitor captures this task
        // name.
        if (mName != null) {
            Thread.currentThread().setName(mName);
        }

        ThreadMonitor threadMonitor = null;
        if (mIsShouldMonitor) {
            threadMonitor = new ThreadMonitor();
            threadMonitor.begin();
        }
        try {
            mRunnable.run();
        } catch (Throwable t) {
            Log.e(TAG, String.format(Locale.ROOT, "Thread %s got uncaught exception", mName));
        } finally {
            if (threadMonitor != null) {
                threadMonitor.end();
            }
            // Restores the name so a reused pool thread does not keep this task's name.
            Thread.currentThread().setName(origin);
        }
    }
}

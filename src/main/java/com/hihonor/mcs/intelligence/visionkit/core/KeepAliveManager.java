/*
 * Manages one client's idle countdown. The timer is created, cancelled and restarted through a
 * handler on the main looper, and when it expires, KeepAliveTimer releases the client on a shared
 * executor.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class KeepAliveManager {
    interface KeepAliveCallback {
    }

    private final KeepAliveCallbackImpl target;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long keepAliveTime;

    private CountDownTimer timer;

    /**
     * Shared by every manager. It is built lazily with double-checked locking, which relies on
     * this field being volatile.
     */
    static volatile ThreadPoolExecutor executor;

    KeepAliveManager(KeepAliveCallbackImpl target, long time) {
        this.target = target;
        // The constructor takes seconds and stores milliseconds, so 30 becomes 30000.
        keepAliveTime = time * 1000L;
        if (executor == null) {
            synchronized (KeepAliveManager.class) {
                if (executor == null) {
                    // One worker thread with a queue of 64 tasks. Because of
                    // allowCoreThreadTimeOut, the thread exits after 60 seconds idle.
                    executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(64));
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
    }

    public static void cancelTimer(KeepAliveManager manager) {
        // The null check makes repeated cancels harmless.
        if (manager.timer != null) {
            manager.timer.cancel();
            manager.timer = null;
        }
    }

    public static void startTimer(KeepAliveManager manager) {
        long timerTime = manager.keepAliveTime;
        // The keep-alive time is used as both the total duration and the tick interval.
        manager.timer = new KeepAliveTimer(timerTime, timerTime, manager.target);
        manager.timer.start();
    }

    final void stopTimerAsync() {
        handler.post(new androidx.room.PostedActionRunnable(this, 13));
    }

    final long getKeepAliveTime() {
        return keepAliveTime;
    }

    final void restartTimer() {
        stopTimerAsync();
        // Both runnables are posted to the same main-looper handler, so they run in the order they
        // were posted.
        handler.post(new androidx.room.b_2(this, 11));
    }

    void setKeepAliveTime(long time) {
        // Stores the value exactly as given, with none of the seconds-to-milliseconds conversion
        // the constructor applies.
        this.keepAliveTime = time;
    }
}

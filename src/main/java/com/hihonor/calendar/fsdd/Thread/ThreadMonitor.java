/*
 * An optional watchdog wraps a running task: begin starts a timer and end stops it, and both
 * adjust a static count of monitored tasks in progress. The timer is chosen at construction from
 * the static lifeThreshold: above zero it is ThreadMonitorImpl, built on Xcollie, otherwise a stub
 * that does nothing. The monitor records the name of the thread that creates it. Callers such as
 * SafeRunnable must therefore construct it on the watched thread, after any renaming, and pair
 * each begin with exactly one end.
 */
package com.hihonor.calendar.fsdd.Thread;

import android.util.Log;

import com.hihonor.android.app.Xcollie;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadMonitor
 */
public final class ThreadMonitor {
    private static final String TAG = "ThreadMonitor";

    /**
     * thread running number
     */
    private static AtomicInteger runningThreadNumber = new AtomicInteger(0);

    /**
     * life Threshold
     */
    private static int lifeThreshold;

    /**
     * lock
     */
    private final Object mLock = new Object();

    /**
     * name
     */
    private final String name = Thread.currentThread().getName();

    private Monitor impl;

    /**
     * ThreadMonitor constructor
     */
    public ThreadMonitor() {
        // 如果未配置lifeThreshold，则不要监控
        if (lifeThreshold > 0) {

            // If the Xcollie-based monitor cannot be built, the threshold is reset to zero, so
            // this monitor and every later one fall back to the stub.
            try {
                impl = new ThreadMonitorImpl(name);
            } catch (Throwable t) {
                setLifeThreshold(0);
                impl = new ThreadMonitorImplStub();
            }
        } else {
            impl = new ThreadMonitorImplStub();
        }
    }

    /**
     * set LifeThreshold
     *
     * @param lifeThreshold lifeThreshold
     */
    private static void setLifeThreshold(int lifeThreshold) {
        ThreadMonitor.lifeThreshold = lifeThreshold;
    }

    public void begin() {
        int timeout;
        // The threshold is read once here and passed to the timer. The running count still rises
        // when the stub is in use.
        timeout = lifeThreshold;
        // mLock belongs to this instance, so it only orders begin and end on this one monitor. The
        // counter is atomic across all monitors.
        synchronized (mLock) {
            impl.begin(timeout);
            runningThreadNumber.incrementAndGet();
        }
    }

    public void end() {
        synchronized (mLock) {
            impl.end();
            runningThreadNumber.decrementAndGet();
        }
    }

    /**
     * Collects the stack of the first live thread whose name matches, one frame per line, and
     * returns an empty string when no thread matches.
     */
    private String obtainStackTrace(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
            if (entry == null) {
                continue;
            }

            if (!entry.getKey().getName().equals(name)) {
                continue;
            }

            StackTraceElement[] elements = entry.getValue();
            if (elements != null) {
                for (StackTraceElement element : elements) {
                    if (element != null) {
                        stringBuilder.append(element.toString()).append(System.lineSeparator());
                    }
                }
            }
            break;
        }
        return stringBuilder.toString();
    }

    public interface Monitor {
        /**
         * begin
         *
         * @param time time
         */
        void begin(int time);

        /**
         * end
         */
        void end();

        /**
         * isRunning
         *
         * @return true isRunning
         */
        boolean isRunning();
    }

    /**
     * ThreadMonitorImpl
     */
    private final class ThreadMonitorImpl extends Xcollie implements Monitor {

        /**
         * is Running
         */
        private boolean isRunning = false;

        private ThreadMonitorImpl(String name) {
            super(name);
        }

        @Override
        public void begin(int time) {
            // The threshold goes straight to Xcollie's startTimer with 0 as the second argument,
            // and the impl counts as running until end.
            startTimer(time, 0);
            isRunning = true;
        }

        @Override
        public void end() {
            endTimer();
            isRunning = false;
        }

        @Override
        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Logs using the thread name captured by the enclosing monitor.
         */
        public void notifyTimeout() {
            Log.e(TAG, String.format(Locale.ROOT, "Thread %s is timeout.", ThreadMonitor.this.name));
        }
    }

    /**
     * ThreadMonitorImplStub
     */
    public static final class ThreadMonitorImplStub implements Monitor {
        /**
         * The stub's no-op methods mean begin and end cost only the lock and the counter update,
         * and isRunning is always false.
         */
        @Override
        public void begin(int time) {

        }

        @Override
        public void end() {

        }

        @Override
        public boolean isRunning() {
            return false;
        }
    }
}

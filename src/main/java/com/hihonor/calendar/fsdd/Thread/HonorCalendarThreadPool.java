/*
 * A process-wide, lazily created pool runs background work on four core threads, with at most
 * eight and a ten-second keep-alive. Callers submit either a plain Runnable or an IJob with an
 * optional IJobListener. A job is wrapped in BackgroudTask, which computes the result and then
 * hands it to the listener on the same pool thread. CalendarThreadFactory names the threads with
 * the tag and a counter and drops them to background priority.
 */
package com.hihonor.calendar.fsdd.Thread;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * calendar thread pool
 */
public class HonorCalendarThreadPool {
    private static final String TAG = "MyThreadPool";
    private static final String DELIMETER = "-";

    private static final int CORE_POOL_SIZE = 4;

    private static final int MAX_POOL_SIZE = 2 * CORE_POOL_SIZE;

    private static final long ALIVE_PERIOD_UNIT = 10L;

    private static HonorCalendarThreadPool sSingleton;

    private ThreadPoolExecutor mExecutor = null;

    /**
     * Thread pool construction
     */
    private HonorCalendarThreadPool() {
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, ALIVE_PERIOD_UNIT, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new CalendarThreadFactory(TAG, Process.THREAD_PRIORITY_BACKGROUND));
    }

    /**
     * Thread pool instance
     *
     * @return HonorCalendarThreadPool instance
     */
    public static synchronized HonorCalendarThreadPool getInstance() {
        // The method is synchronized, so concurrent first callers still create only one pool.
        if (sSingleton == null) {
            sSingleton = new HonorCalendarThreadPool();
        }
        return sSingleton;
    }

    /**
     * A null job is logged and dropped. If the job throws, the listener is not called, and the
     * exception reaches the thread's uncaught handler, which only logs it.
     */
    public <T> void submit(IJob<T> job, IJobListener<T> listener) {
        if (job == null) {
            Log.e(TAG, "submit ->> can not pass null job.");
            return;
        }
        try {
            mExecutor.execute(new BackgroudTask<>(job, listener));
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "submit ->> get rejected exception");
        }
    }

    /**
     * This goes through ExecutorService.submit, so an exception from run is held in the returned
     * Future, which is discarded here, and is not logged.
     */
    public void submit(Runnable run) {
        if (mExecutor != null) {
            mExecutor.submit(run);
        }
    }

    /**
     * calendarThreadFactory
     */
    private static class CalendarThreadFactory implements ThreadFactory {
        private final AtomicInteger mPostFixGenerator = new AtomicInteger();
        private String mLabel = null;
        private int mPriority;

        /**
         * overload constructor
         *
         * @param label label
         * @param priority priority
         */
        CalendarThreadFactory(String label, int priority) {
            this.mPriority = priority;
            this.mLabel = label;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names run MyThreadPool-0, MyThreadPool-1 and so on, one counter per factory.
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(mLabel).append(DELIMETER).append(mPostFixGenerator.getAndIncrement());
            Thread thread = new Thread(() -> {
                // The priority is set inside the new thread's body because
                // Process.setThreadPriority applies to the thread that calls it.
                Process.setThreadPriority(mPriority);
                r.run();
            }, nameBuilder.toString());

            thread.setUncaughtExceptionHandler((t, e) ->
                Log.e(TAG, "newThread -> UncaughtExceptionHandler"));

            return thread;
        }
    }

    /**
     * background task
     * @param <T> param
     */
    private static class BackgroudTask<T> implements Runnable {
        private IJob<T> mJob;

        private IJobListener<T> mListener;

        BackgroudTask(IJob<T> job, IJobListener<T> listener) {
            this.mJob = job;
            this.mListener = listener;
        }

        @Override
        public void run() {
            // This runs on the pool thread. With a null listener, the result is computed and
            // ignored.
            T result = mJob.run();
            if (mListener != null) {
                mListener.onJobDone(result);
            }
        }
    }

    /**
     * Job listen interface
     * @param <T> param
     */
    public interface IJobListener<T> {
        // onJobDone job finish callback
        void onJobDone(T result);
    }

    /**
     * Job interface
     * @param <T> param
     */
    public interface IJob<T> {
        // run running job
        T run();
    }
}

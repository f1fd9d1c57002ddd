/*
 * A process-wide executor with exactly one worker, so submitted jobs run one at a time in
 * submission order. Callers can still remove jobs that are waiting in the queue, individually, in
 * bulk or all at once, before they start.
 */
package com.hihonor.calendar.task.detail.autodeletetask;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SingleThreadPoolManager
 */
public class SingleThreadPoolManager {
    private ThreadPoolExecutor mThreadPoolExecutor;
    private int corePoolSize = 1;
    private int maxPoolSize = 1;

    private SingleThreadPoolManager() {
        // Core and maximum size are both 1 and the queue has no bound, so extra jobs wait rather
        // than being rejected or starting more threads. A keep-alive of 0 only applies to threads
        // above the core size, and there are none.
        mThreadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), //队列
                Executors.defaultThreadFactory()); //默认线程工厂
    }

    /**
     * getInstance SingleThreadPoolManager
     *
     * @return SingleThreadPoolManager
     */
    public static SingleThreadPoolManager getInstance() {
        return Factory.instance;
    }

    /**
     * execute Runnable
     *
     * @param command Runnable
     */
    public void execute(Runnable command) {
        // Null is dropped silently, because ThreadPoolExecutor.execute would throw a
        // NullPointerException for it.
        if (command == null) {
            return;
        }

        mThreadPoolExecutor.execute(command);
    }

    /**
     * removeRunnableInfo LinkedBlockingQueue<Runnable>
     *
     * @param runnableInfoList LinkedBlockingQueue<Runnable>
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> runnableInfoList) {

        if (runnableInfoList == null || runnableInfoList.isEmpty()) {
            return;
        }
        // Only jobs still queued are removed, and a job already running finishes. The caller's
        // list is then emptied, whether or not every entry was found.
        mThreadPoolExecutor.getQueue().removeAll(runnableInfoList);
        runnableInfoList.clear();
    }

    /**
     * reset
     */
    public void reset() {
        // Discards every pending job. The job currently running, if any, is not interrupted.
        mThreadPoolExecutor.getQueue().clear();
    }

    /**
     * remove Runnable
     *
     * @param r Runnable
     * @return boolean
     */
    public boolean remove(Runnable r) {

        if (r == null) {
            return false;
        }

        // Returns true only if the job was still waiting. A job that has started or finished gives
        // false.
        return mThreadPoolExecutor.getQueue().remove(r);
    }

    /**
     * Holder idiom: the instance is built when this class is first loaded, and class
     * initialization makes that step thread-safe without locking.
     */
    private static class Factory {
        private static SingleThreadPoolManager instance = new SingleThreadPoolManager();
    }
}

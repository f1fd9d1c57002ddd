package com.hihonor.hm.httpdns.utils;

import adsdk.net.NetworkReportTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ThreadPoolManager is a class that manages a fixed size thread pool and a single thread pool.
 * It is implemented as a singleton.
 */
public class ThreadPoolManager {
    /**
     * One counter feeds both factories, so numbers rise across both pools. For example, the first
     * worker may be "httpdns-0" and the first report thread "report-1".
     */
    private int threadCounter = 0; // used to name threads
    private ExecutorService fixedPool;
    private ExecutorService reportPool;

    private ThreadPoolManager() {
        // At most 4 workers. Further tasks wait in the unbounded queue of newFixedThreadPool.
        fixedPool = Executors.newFixedThreadPool(4, command -> {
            String name = "httpdns-" + nextThreadNumber();
            return new Thread(command, name);
        });

        // A single thread runs reports one at a time, in submission order.
        reportPool = Executors.newSingleThreadExecutor(command -> {
            String name = "report-" + nextThreadNumber();
            return new Thread(command, name);
        });
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @return The singleton instance.
     */
    public static ThreadPoolManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Submits the given Runnable to the fixed thread pool.
     *
     * @param command The Runnable to execute.
     */
    public final void execute(Runnable command) {
        // submit stores a task's exception in the returned Future. That Future is discarded, so a
        // failing task's exception is never reported.
        fixedPool.submit(command);
    }

    /**
     * Submits the given report task to the single-thread report pool.
     */
    public final void report(NetworkReportTask task) {
        reportPool.submit(task);
    }

    private synchronized int nextThreadNumber() {
        return threadCounter++;
    }

    private static final class InstanceHolder {
        private static final ThreadPoolManager instance = new ThreadPoolManager();
    }

}

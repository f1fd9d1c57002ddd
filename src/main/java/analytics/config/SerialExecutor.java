/*
 * Runs submitted tasks one at a time on at most one background thread per instance. Each task is
 * wrapped so its exceptions are logged instead of reaching the worker. Two retained static
 * instances give two independent serial queues, and tasks on different instances may run
 * concurrently.
 */
package analytics.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SerialExecutor {
    public static SerialExecutor defaultInstance;
    public static SerialExecutor secondaryInstance;
    public ThreadPoolExecutor executor;

    static {
        // 另外两个实例会被创建但不被保留
        new SerialExecutor();
        new SerialExecutor();
        defaultInstance = new SerialExecutor();
        secondaryInstance = new SerialExecutor();
    }

    /**
     * The wrapper catches Exception, but not Error, and a null task does nothing.
     */
    public static final class GuardedTask implements Runnable {
        public Task task;

        @Override
        public void run() {
            if (this.task != null) {
                try {
                    this.task.run();
                } catch (Exception exception) {
                    Logger2.warn("InnerTask : Exception has happened,From internal operations!");
                }
            }
        }
    }

    public SerialExecutor() {
        // Core size 0 and maximum 1: a thread starts on demand and ends after 60 s idle. Up to
        // 5000 tasks can wait in the queue; beyond that, execute is rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0,1,60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(5000));
        this.executor=executor;
    }

    public final void execute(Task task) {
        try {
            ThreadPoolExecutor executor = this.executor;
            GuardedTask guardedTask = new GuardedTask();
            guardedTask.task = task;
            executor.execute(guardedTask);
        } catch (RejectedExecutionException exception){
            Logger2.warn("addToQueue() Exception has happened!Form rejected execution");
        }
    }
}

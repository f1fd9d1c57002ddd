/*
 * Supplies two kinds of executor: a shared MainThreadExecutor that posts runnables to the Android
 * main looper, and a factory for thread pools sized from the processor count. The static
 * initializer builds the single instance and computes the pool sizes once, when the class loads.
 */
package app.task3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    private static final TaskExecutors instance;
    static final int corePoolSize;
    static final int maxPoolSize;
    private final Executor mainExecutor;
    static {
        instance = new TaskExecutors();
        // With 4 processors, corePoolSize is 5 and maxPoolSize is 9.
        int processors = Runtime.getRuntime().availableProcessors();
        corePoolSize = processors + 1;
        int maximumPoolSize = 2 * processors + 1;
        maxPoolSize = maximumPoolSize;
    }
    public static ThreadPoolExecutor createThreadPool() {
        TimeUnit unit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // Each call creates a new pool. Threads idle for 1 second may exit, and waiting tasks go
        // to an unbounded LinkedBlockingQueue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, unit, queue);
        // Extends the 1-second timeout to core threads too, so a pool left idle ends up holding no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    public TaskExecutors() {
        this.mainExecutor = new TaskExecutors.MainThreadExecutor();
    }
    /**
     * Every call returns the same executor object, held by the static instance.
     */
    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }
    // Posts every command to the main looper.
    static final class MainThreadExecutor implements Executor {
        /**
         * Each call creates a new Handler on the main looper. Handler.post queues the command, so
         * execute returns at once and commands run later on the main thread in posting order.
         */
        @Override
        public final void execute(Runnable command) {
            (new Handler(Looper.getMainLooper())).post(command);
        }

        public MainThreadExecutor() {
        }
    }
}

package app.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor2 {
    /**
     * Two threads per core plus one; on a 4-core device the pool holds 9 threads.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private static volatile TaskExecutor2 INSTANCE = new TaskExecutor2();

    private final ExecutorService executor;

    private TaskExecutor2() {
        // The pool size is fixed, so tasks beyond POOL_SIZE wait in the queue instead of adding
        // threads.
        executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public static TaskExecutor2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaskExecutor2();
        }
        return INSTANCE;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

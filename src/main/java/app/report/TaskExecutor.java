/*
 * Holds one process-wide fixed thread pool, built when the class loads and sized to twice the
 * processor count plus one (four cores give nine threads); execute queues each Runnable on it.
 */
package app.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private static volatile TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public static TaskExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaskExecutor();
        }
        return INSTANCE;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

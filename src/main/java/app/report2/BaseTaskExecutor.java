package app.report2;

import app.report.TaskExecutor;

/**
 * Static entry for the update and ad SDK background work; tasks run on the shared TaskExecutor
 * pool.
 */
public class BaseTaskExecutor {
    protected BaseTaskExecutor() {
    }

    public static void post(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    public static void execute(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }
}

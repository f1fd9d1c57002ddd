package app.report2;

import app.report.TaskExecutor2;

/**
 * Static entry for the update and ad SDK background work; tasks run on the shared TaskExecutor2
 * pool.
 */
public class TaskExecutor3 {
    protected TaskExecutor3() {
    }

    public static void post(Runnable runnable) {
        TaskExecutor2.getInstance().execute(runnable);
    }

    public static void execute(Runnable runnable) {
        TaskExecutor2.getInstance().execute(runnable);
    }
}

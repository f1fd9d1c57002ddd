package executor;

import app.report2.TaskExecutor3;

/**
 * TaskExecutor3 as the market update checker names it.
 */
public final class TaskExecutor extends TaskExecutor3 {
    private TaskExecutor() {
    }
}

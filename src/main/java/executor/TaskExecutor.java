package executor;

import app.report2.BaseTaskExecutor;

/**
 * BaseTaskExecutor as the market update checker names it.
 */
public final class TaskExecutor extends BaseTaskExecutor {
    private TaskExecutor() {
    }
}

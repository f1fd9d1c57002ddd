/*
 * Wraps a runnable as a FutureTask that reports its ThreadTask to ThreadManager as finished when
 * it completes, is cancelled, or is rejected by the executor.
 */
package app.threads;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

public final class TaskFuture<V> extends FutureTask<V>{
    private ThreadTask task;
    final void submitTo(ExecutorService executor, ThreadTask task) {
        try {
            // Stored so done() can report it.
            this.task = task;
            executor.submit(this);
        } catch (RejectedExecutionException e) {
            InterruptedIOException exception = new InterruptedIOException("executor rejected");
            exception.initCause(e);
            // Rejected work never runs, so it is reported finished here to free its running slot.
            ThreadManager.getInstance().finished(task);
        }

    }

    @Override
    protected final void done() {
        super.done();
        ThreadManager.getInstance().finished(this.task);
    }

    public TaskFuture(Runnable runnable, Object result) {
        super(runnable, (V) result);
    }
}

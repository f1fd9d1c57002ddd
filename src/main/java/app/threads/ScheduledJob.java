package app.threads;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A job for ThreadManager: doInBackground runs on the manager's pool, then onPostExecute gets its
 * result on the main thread unless the job was cancelled first.
 */
public abstract class ScheduledJob<Params, Result> {
    private final Params[] params;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private FutureTask<Result> future;

    @SafeVarargs
    protected ScheduledJob(Params... params) {
        this.params = params;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    final void submit(ExecutorService executor, ThreadTask task) {
        future = new FutureTask<Result>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                ThreadManager manager = ThreadManager.getInstance();
                if (!isCancelled() && !cancelled.get()) {
                    try {
                        Result result = get();
                        manager.runOnMainThread(() -> {
                            if (!cancelled.get()) {
                                onPostExecute(result);
                            }
                        });
                    } catch (Exception e) {
                        // A failed job delivers no result.
                    }
                }
                manager.finished(task);
            }
        };
        try {
            executor.submit(future);
        } catch (RejectedExecutionException e) {
            InterruptedIOException exception = new InterruptedIOException("executor rejected");
            exception.initCause(e);
            ThreadManager.getInstance().finished(task);
        }
    }

    public final void cancel() {
        cancelled.set(true);
        if (future != null) {
            future.cancel(true);
        }
    }
}

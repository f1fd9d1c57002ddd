/*
 * Adapts a failure listener. When Task reports completion through a(), this checks the outcome
 * and, for a failed task, posts a FailureNotifier to the main thread. That runnable delivers the
 * exception only if cancel() has not cleared the listener meanwhile, since both synchronize on the
 * same lock.
 */
package app.task3;

import com.huawei.hmf.tasks.b_2;
import com.huawei.hmf.tasks.d_2;

import java.util.concurrent.Executor;

public final class OnFailureWrapper<TResult> implements b_2<TResult> {
    private Executor executor;
    d_2 failureListener;
    final Object lock;

    OnFailureWrapper(Executor executor,  d_2 failureListener) {
        super();
        this.lock = new Object();
        this.failureListener = failureListener;
        this.executor = executor;
    }

    // Dispatches only when the task neither succeeded nor was canceled.
    @Override
    public final void a(Task task) {
        // a() is called on a completed task, so f() false and not canceled means an exception is
        // stored: setException(e) dispatches, while setException(null) leaves f() true and does
        // not.
        if (!task.f() && !task.isCanceled()) {
            // As in the other wrappers, the executor must be a MainThreadExecutor, or the cast
            // throws ClassCastException.
            FailureNotifier execution = new FailureNotifier(this, task);
            ((TaskExecutors.MainThreadExecutor) this.executor).execute(execution);
        }
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.failureListener = null;
        }
    }
}

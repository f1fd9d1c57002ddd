/*
 * Adapts a success listener. When Task reports completion through a(), this posts a
 * SuccessNotifier to the main thread only for a successful task. That runnable then delivers the
 * result unless cancel(), which shares the same lock, has cleared the listener.
 */
package app.task3;

import com.huawei.hmf.tasks.b_2;
import com.huawei.hmf.tasks.e_2;

import java.util.concurrent.Executor;

public final  class OnSuccessWrapper<TResult> implements b_2<TResult> {
    private Executor executor;
    e_2<TResult> successListener;
    final Object lock;

    OnSuccessWrapper(Executor executor, e_2<TResult> successListener) {
        super();
        this.lock = new Object();
        this.successListener = successListener;
        this.executor = executor;
    }

    // Dispatches only when the task succeeded and was not canceled.
    @Override
    public final void a(Task task) {
        // A task finished with setResult(null) or setException(null) passes this test, so
        // onSuccess can receive null.
        if (task.f() && !task.isCanceled()) {
            SuccessNotifier execution = new SuccessNotifier(this, task);
            ((TaskExecutors.MainThreadExecutor) this.executor).execute(execution);
        }
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.successListener = null;
        }
    }
}

/*
 * Adapts a completion listener to the task listener interface. Task calls a() once the task
 * finishes, a() posts a CompleteNotifier through the executor, and that runnable later calls the
 * listener on the main thread. cancel() and the runnable share lock, so clearing the listener
 * stops any callback not yet delivered.
 */
package app.task3;

import com.huawei.hmf.tasks.b_2;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthAPIServiceImpl;

import java.util.concurrent.Executor;

public final class OnCompleteWrapper<TResult> implements b_2<TResult> {
    HuaweiIdAuthAPIServiceImpl.SignOutOnCompleteListener listener;
    Executor executor;
    final Object lock;

    OnCompleteWrapper(Executor executor, HuaweiIdAuthAPIServiceImpl.SignOutOnCompleteListener listener) {
        super();
        this.lock = new Object();
        this.listener = listener;
        this.executor = executor;
    }

    // Dispatches on every outcome: success, failure or cancellation.
    @Override
    public final void a(Task task) {
        // The executor given at construction must be a MainThreadExecutor, or the cast below
        // throws ClassCastException.
        CompleteNotifier execution = new CompleteNotifier(this, task);
        ((TaskExecutors.MainThreadExecutor) this.executor).execute(execution);
    }

    @Override
    public final void cancel() {
        // Taking the lock makes cancel wait for a callback already running, so no onComplete
        // starts after cancel returns.
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}

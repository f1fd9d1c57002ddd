/*
 * Adapter that forwards a finished task to an OnCanceledListener, calling it on the given
 * executor, and only when the task was canceled. cancel() detaches the listener, and the lock
 * shared with the callback keeps a detach and a delivery from overlapping.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.ExecuteResult;
import com.hihonor.hmf.tasks.OnCanceledListener;
import com.hihonor.hmf.tasks.Task;

import java.util.concurrent.Executor;

public final class ExecuteCanceledResult<TResult> implements ExecuteResult<TResult> {
    private OnCanceledListener canceledListener;
    private Executor executor;
    private final Object object = new Object();

    ExecuteCanceledResult(Executor executor, OnCanceledListener canceledListener) {
        this.canceledListener = canceledListener;
        this.executor = executor;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // Successful and failed tasks are ignored here.
        if (task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // onCanceled runs while the lock is held, so cancel() waits for a running
                    // callback, and after it returns no later run calls the listener.
                    synchronized (ExecuteCanceledResult.this.object) {
                        if (ExecuteCanceledResult.this.canceledListener != null) {
                            ExecuteCanceledResult.this.canceledListener.onCanceled();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        synchronized (this.object) {
            this.canceledListener = null;
        }
    }
}

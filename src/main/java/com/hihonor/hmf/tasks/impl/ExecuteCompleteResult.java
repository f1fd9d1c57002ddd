/*
 * Adapter that hands every finished task, whatever its outcome, to an OnCompleteListener on the
 * given executor; cancel() detaches the listener under the same lock the callback holds.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.ExecuteResult;
import com.hihonor.hmf.tasks.OnCompleteListener;
import com.hihonor.hmf.tasks.Task;

import java.util.concurrent.Executor;

public final class ExecuteCompleteResult<TResult> implements ExecuteResult<TResult> {
    Executor executor;
    private final Object obj = new Object();
    private OnCompleteListener<TResult> listener;

    ExecuteCompleteResult(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // There is no outcome filter here: success, failure and cancellation all reach the
        // listener.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (ExecuteCompleteResult.this.obj) {
                    if (ExecuteCompleteResult.this.listener != null) {
                        ExecuteCompleteResult.this.listener.onComplete(task);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Blocks while a callback is running; runs that start afterwards find null and do nothing.
        synchronized (this.obj) {
            this.listener = null;
        }
    }
}

/*
 * Adapter that passes a successful task's result to an OnSuccessListener on the given executor;
 * cancel() nulls the listener under the same lock the callback holds, so detaching and delivering
 * never overlap.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.ExecuteResult;
import com.hihonor.hmf.tasks.OnSuccessListener;
import com.hihonor.hmf.tasks.Task;

import java.util.concurrent.Executor;

public final class ExecuteSuccessResult<TResult> implements ExecuteResult<TResult> {
    private Executor executor;
    private OnSuccessListener<TResult> listener;
    private final Object obj = new Object();

    ExecuteSuccessResult(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // Both checks must pass: a task that reports success but is also canceled is skipped.
        if (task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (ExecuteSuccessResult.this.obj) {
                        if (ExecuteSuccessResult.this.listener != null) {
                            // getResult is called on the executor thread, at the time the runnable
                            // runs.
                            ExecuteSuccessResult.this.listener.onSuccess(task.getResult());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        synchronized (this.obj) {
            this.listener = null;
        }
    }
}

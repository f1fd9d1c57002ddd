/*
 * Adapter that reports a task's exception to an OnFailureListener on the given executor, only for
 * tasks that neither succeeded nor were canceled; cancel() detaches the listener under the lock
 * the callback holds.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.ExecuteResult;
import com.hihonor.hmf.tasks.OnFailureListener;
import com.hihonor.hmf.tasks.Task;

import java.util.concurrent.Executor;

public final class ExecuteFailureResult<TResult> implements ExecuteResult<TResult> {
    private Executor executor;
    private OnFailureListener listener;
    private final Object obj = new Object();

    ExecuteFailureResult(Executor executor, OnFailureListener onFailureListener) {
        this.executor = executor;
        this.listener = onFailureListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // Canceled tasks are excluded even though they are not successful, so a cancellation never
        // reaches onFailure.
        if (!task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (ExecuteFailureResult.this.obj) {
                        if (ExecuteFailureResult.this.listener != null) {
                            // getException is read on the executor thread, when the runnable runs.
                            ExecuteFailureResult.this.listener.onFailure(task.getException());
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

/*
 * Joins several tasks into one: each success, failure or cancel callback counts one arrival, and
 * once the arrivals reach expectedCount the shared TaskImpl is completed. A failure outranks a
 * cancellation, which outranks success. All counting runs under obj, so callbacks from different
 * executor threads do not lose updates.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.OnCanceledListener;
import com.hihonor.hmf.tasks.OnFailureListener;
import com.hihonor.hmf.tasks.OnSuccessListener;

import java.util.concurrent.ExecutionException;

public class OnEventListener<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {
    private boolean canceled;
    private int completedCount;
    private Exception exception;
    private final int expectedCount;
    private final Object obj = new Object();
    private final TaskImpl<Void> taskImpl;

    OnEventListener(int expectedCount, TaskImpl<Void> taskImpl) {
        this.expectedCount = expectedCount;
        this.taskImpl = taskImpl;
    }

    @Override
    public void onFailure(Exception exc) {
        synchronized (this.obj) {
            this.completedCount++;
            // Only the latest exception is kept; an earlier one is overwritten.
            this.exception = exc;
            handle();
        }
    }

    @Override
    public void onSuccess(TResult result) {
        synchronized (this.obj) {
            this.completedCount++;
            handle();
        }
    }

    @Override
    public void onCanceled() {
        synchronized (this.obj) {
            this.completedCount++;
            this.canceled = true;
            handle();
        }
    }

    // Completes the task once all expected tasks have reported back.
    private void handle() {
        // The check uses >=, so any callback after the count is reached calls into taskImpl again.
        // Example: expectedCount 3 with a success, a cancel and a failure ends in handleException.
        if (this.completedCount >= this.expectedCount) {
            Exception exc = this.exception;
            if (exc != null) {
                this.taskImpl.handleException(new ExecutionException("a task failed", exc));
                return;
            }
            if (this.canceled) {
                this.taskImpl.handleComplete();
            } else {
                this.taskImpl.handleResult(null);
            }
        }
    }
}

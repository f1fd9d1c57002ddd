/*
 * Runs a use case on the scheduler's pool and sends its result back through the main thread.
 * execute stores the values on the use case, wraps the caller's callback in a ResultForwarder and
 * queues a UseCaseTask. When the forwarder gets onResult, it calls dispatchResponse, which posts
 * the caller's callback to the main thread. Both methods cast the scheduler, so it must be a
 * ThreadPoolScheduler.
 */
package com.hihonor.honorid;

import android.os.Bundle;

public final class UseCaseRunner {
    private final TaskScheduler scheduler;

    public UseCaseRunner(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final void dispatchResponse(Bundle response, UseCase.ResultCallback useCaseCallback) {
        ((ThreadPoolScheduler) scheduler).postResponse(response, useCaseCallback);
    }

    /**
     * Values and callback are set on the use case before queuing, so the worker thread sees them
     * when UseCaseTask runs.
     */
    public final <T extends UseCase.RequestValues> void execute(UseCase<T> useCase, T requestValues, UseCase.ResultCallback callback) {
        useCase.setRequestValues(requestValues);
        useCase.setCallback(new ResultForwarder(callback, UseCaseRunner.this));
        UseCaseTask task = new UseCaseTask(useCase);
        ((ThreadPoolScheduler) scheduler).enqueue(task);
    }
    /**
     * Stands in for the caller's callback, so a result reported from any thread is passed on to
     * the main thread.
     */
    private static final class ResultForwarder implements UseCase.ResultCallback {
        private final UseCase.ResultCallback callback;

        private final UseCaseRunner runner;

        public ResultForwarder(UseCase.ResultCallback callback, UseCaseRunner runner) {
            this.callback = callback;
            this.runner = runner;
        }

        @Override
        public final void onResult(Bundle response) {
            UseCaseRunner runner = this.runner;
            UseCase.ResultCallback callback = this.callback;
            runner.dispatchResponse(response, callback);
        }
    }
    /**
     * Calls the package-private UseCase.execute on a pool thread.
     */
    static final class UseCaseTask implements Runnable {
        UseCase useCase;
        UseCaseTask(UseCase useCase) { this.useCase = useCase; }
        public final void run() {
            useCase.execute();
        }
    }
}

/*
 * Error callback that is also told when a task starts and finishes.
 */
package app.task2;

public interface LifecycleCallback<ResultType> extends ErrorCallback<ResultType> {
    @Override
    void onError(TaskException e);

    void onFinish();

    void onStart();
}

/*
 * Error callback that can also report whether its task was cancelled.
 */
package app.task2;

public interface CancelableCallback<ResultType> extends ErrorListener<ResultType> {
    @Override
    void onError(TaskException exception);

    public boolean isCancelled();
}

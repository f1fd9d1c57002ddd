/*
 * Error callback that also names a target Class for the task.
 */
package app.task2;

public interface TargetCallback<ResultType> extends ErrorCallback<ResultType> {
    Class getTargetClass();

    @Override
    void onError(TaskException exception);
}

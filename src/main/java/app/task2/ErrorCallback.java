/*
 * Base callback that receives a TaskException when a task fails.
 */
package app.task2;

public interface ErrorCallback<ResultType> {
    void onError(TaskException e);
}

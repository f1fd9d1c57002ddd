/*
 * Error callback subtype that redeclares onError and adds no members.
 */
package app.task2;

public interface ErrorListener<ResultType> extends ErrorCallback<ResultType> {
    @Override
    void onError(TaskException exception);
}

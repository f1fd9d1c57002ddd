/*
 * Error callback that also supplies an untyped object from prepare().
 */
package app.task2;

public interface PrepareCallback<PrepareType, ResultType> extends ErrorCallback<ResultType> {
    Object prepare();

    @Override
    void onError(TaskException e);
}

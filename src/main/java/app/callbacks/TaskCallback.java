/*
 * Declares a callback whose only action is the argument-less, result-less execute method.
 */
package app.callbacks;

/***
 * @Description : 任务回调类
 */
public interface TaskCallback<V> {
    void execute();
}

package task;

/**
 * 表示任务的订阅者.
 *
 * @param <TResult> 异步任务的结果类型
 */
public interface TaskSubscriber<TResult> {
    /**
     * 订阅任务并异步地执行它.
     *
     * @param taskCallback 回调以获取结果
     */
    void subscribe(TaskCallback<TResult> taskCallback);
}

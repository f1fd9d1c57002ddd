package task;

/**
 * 用于异步请求的回调.
 *
 * @param <TResult> 异步回调的结果类型
 */
public interface TaskCallback<TResult> {
    /**
     * 异步任务订阅成功后的回调.
     *
     * @param handle 用来取消异步请求的handle
     */
    void onSubscribe(TaskHandle handle);

    /**
     * 异步任务以失败告终时的回调.
     *
     * @param exception 描述了失败的原因.
     */
    void onFailure(Exception exception);
}

package app.parse;

/**
 * TedSdk.init calls this while holding TedSdk.lock, so implementations should return quickly and
 * must not wait for init.
 */
@FunctionalInterface
public interface InitCallback {
    /**
     * @param state 初始化结果
     * 只有当前值 1 是成功的, 否则是错误码
     */
    void onComplete(int state);
}

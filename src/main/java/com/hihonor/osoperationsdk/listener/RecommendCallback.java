package com.hihonor.osoperationsdk.listener;

/**
 * 推荐callback 用于封装返回值
 */
public interface RecommendCallback<T> {

    /**
     * 推荐加载失败回调 用于移动端反馈
     *
     * @param reason 失败原因码
     */
    void loadFail(int reason);

    /**
     * 推荐加载成功
     *
     * @param t 具体类别
     */
    void loaded(T t);
}

package com.hihonor.osoperationsdk.listener;

/**
 * 强制更新callback 用于封装返回值
 */
public interface OsForceUpdateCallback {

    /**
     * 通知强制更新结果回调
     *
     * @param i 回调状态码
     */
    void onResult(int i);
}

package com.hihonor.zalmeren.nlu;

/**
 * 服务连接回调接口
 */
public interface NluConnectCallback {

    /**
     * 回调服务连接状态
     *
     * @param connectState 连接状态
     * @param connectMessage 连接消息描述
     */
    void onServiceConnect(int connectState, String connectMessage);

    /**
     * 回调服务连接断开
     */
    default void onServiceDisconnected() {
        // no op
    }
}

package com.hihonor.voicekit.nlu;

/**
 * code is a ConnectStatus code: 0 when connected, 1 when binding failed.
 */
public interface NluServiceCallback {
    /**
     * 绑定服务结果回调
     *
     * @param code       结果code
     * @param resultDesc 结果描述
     */
    void onServiceConnect(int code, String resultDesc);

    /**
     * 服务断开连接回调
     */
    default void onServiceDisconnected() {
    }
}

package com.hihonor.voicekit.dm.device.impl;

/**
 * 对话服务回调
 */
public interface DialogCallback {
    /**
     * 当dmService连接并init成功后调用
     */
    void onInited();

    /**
     * 错误或异常方法回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}

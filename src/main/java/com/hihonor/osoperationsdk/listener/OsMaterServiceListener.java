package com.hihonor.osoperationsdk.listener;

/**
 * 共享碎片服务连接监听
 */
public interface OsMaterServiceListener {
    /**
     * 共享碎片服务连接成功
     */
    void onServiceConnected();

    /**
     * 共享碎片服务连接失败
     */
    void onServiceDisconnected();
}

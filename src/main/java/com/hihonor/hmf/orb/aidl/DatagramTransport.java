package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.IMessageEntity;
import com.hihonor.hmf.orb.aidl.client.ApiClient;

/**
 * DatagramTransport
 */
public interface DatagramTransport {
    /**
     * 发布服务接口
     */
    void post(ApiClient apiClient, final CallBack callback);

    /**
     * 订阅服务接口
     */
    void send(ApiClient apiClient, CallBack callback);

    /**
     * Callback for return data
     *
     */
    interface CallBack {
        /**
         * 订阅发布后的返回函数回调接口
         *
         * @param errorCode 错误码
         * @param bundle 消息体
         */
        void onCallback(int errorCode, IMessageEntity bundle);
    }
}

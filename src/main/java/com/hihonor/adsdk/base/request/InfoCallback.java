package com.hihonor.adsdk.base.request;

import com.hihonor.adsdk.base.bean.InfoResult;

/**
 * 信息结果回调接口
 *
 */
interface InfoCallback {
    /**
     * 请求结果回调
     *
     * @param result 结果对象
     */
    void onResult(InfoResult result);
}

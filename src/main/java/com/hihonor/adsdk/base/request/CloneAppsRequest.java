/*
 * A BaseAdRequest variant for the clone-apps endpoint. It returns the v2 path, reports true for
 * isCloneApps, and posts the prepared body through ApiService.postCloneApps. The result is
 * delivered asynchronously to the ResponseCallback.
 */
package com.hihonor.adsdk.base.request;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.RequestUrl;
import com.hihonor.adsdk.base.net.ResponseCallback;

import okhttp3.RequestBody;

/**
 * 应用分身请求
 */
public class CloneAppsRequest extends BaseAdRequest {

    /**
     * 构造函数：按请求类型初始化应用分身请求
     *
     * @param scene 请求类型
     */
    public CloneAppsRequest(int scene) {
        super(scene);
    }

    @Override
    protected String getUrlPath() {
        return "/api/ad-media/v2/sdk/ads-cloneapps";
    }

    @Override
    protected boolean isCloneApps() {
        return true;
    }

    /**
     * Only the API method differs from the other request types; the URL and body are built before
     * this is called.
     */
    @Override
    protected void doRequest(RequestUrl requestUrl, RequestBody requestBody, ResponseCallback<BaseAdInfoResp> callback) {
        NetworkClient.getInstance().getApiService().postCloneApps(
                requestUrl.getUrl(), requestBody).enqueue(callback);
    }

}

/*
 * A BaseAdRequest variant for the app-list endpoint. It supplies the URL path, reports false for
 * clone apps, and sends the prepared body through ApiService.postAppList. The call is enqueued, so
 * the outcome reaches the given ResponseCallback asynchronously.
 */
package com.hihonor.adsdk.base.request;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.RequestUrl;
import com.hihonor.adsdk.base.net.ResponseCallback;

import okhttp3.RequestBody;

/**
 * 应用列表请求
 */
public class AppListRequest extends BaseAdRequest {
    private static final String TAG = "AppRequest";

    /**
     * 构造函数：初始化应用列表请求
     *
     * @param scene 请求类型
     */
    public AppListRequest(int scene) {
        super(scene);
    }

    @Override
    protected String getUrlPath() {
        return "/api/ad-media/v1/sdk/ext/app-list";
    }

    @Override
    protected boolean isCloneApps() {
        return false;
    }

    /**
     * The URL and body arrive already built; this method only picks the API call and enqueues it.
     */
    @Override
    protected void doRequest(RequestUrl requestUrl, RequestBody adRequestBody, ResponseCallback<BaseAdInfoResp> callback) {
        NetworkClient.getInstance().getApiService().postAppList(
                requestUrl.getUrl(), adRequestBody).enqueue(callback);
    }
}

/*
 * Starts a PKI-based access-token request using the shared VoiceKitContext context, with this
 * object as the callback. A response code of 0 becomes a header map passed to onAuthSuccessed; any
 * other code becomes an exception passed to onAuthFailed. Subclasses supply both hooks and call
 * authAsync.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Map;

/**
 * 请求AccessToken对应的wrapper。
 */
public abstract class RequestWrapper implements IntelliAccessAuthCallback {
    private static final String TAG = "RequestWrapper";

    /**
     * auth async
     */
    public void authAsync() {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), this);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp result) {
        if (result.getCode() == 0) {
            Map<String, String> requestHeaderMap = result.getRequestHeaders();
            // Adds the bearer token and fixed source and target headers to the map returned by the
            // response, then hands that same map to the subclass.
            requestHeaderMap.put("x-token", "Bearer " + result.getAccessToken());
            requestHeaderMap.put("x-source", "voice-sdk");
            requestHeaderMap.put("x-target", "APA");
            onAuthSuccessed(requestHeaderMap);
        } else {
            String errorMsg = "request token error " + result.getCode() + ": " + result.getDesc();
            LogUtil.error(TAG, errorMsg);
            onAuthFailed(new Exception(errorMsg));
        }
    }

    /**
     * 鉴权成功回调，返回的参数信息中包含accessToken和请求所有的Headers。
     */
    protected abstract void onAuthSuccessed(Map<String, String> requestHeaders);

    /**
     * 鉴权失败
     */
    protected abstract void onAuthFailed(Exception e);

}

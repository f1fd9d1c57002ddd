/*
 * Wraps an AiCapabilityEngine created with the application context. It forwards capability status
 * checks, resource updates and disconnects to that engine. The constructor copies request headers
 * into OkHttp Headers and stores the endpoint from the same request parameters. Results do not
 * come back as return values. They reach the caller through the callback or observer passed into
 * each method.
 */
package com.hihonor.intelligent.voiceengine.impl;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;
import com.hihonor.voiceengine.base.service.AiCapabilityEngine;

import voice.capability.ResultCallback;
import voice.capability.UpdateObserver;

import java.util.Map;

import okhttp3.Headers;

public class ICapabilituEngineImpl {

    private static final String TAG = "ICapabilituEngineImpl";

    private final AiCapabilityEngine aiCapabilityEngineImpl;

    private final Headers headers;

    private final Endpoint endpoint;

    private ResultCallback voiceEngineListener;

    /**
     * A null requestParams gives empty headers and a null endpoint. Otherwise each map entry
     * becomes one header, in the map's iteration order. Header names cannot repeat, since they
     * come from map keys.
     */
    public ICapabilituEngineImpl(RequestParams requestParams) {
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = builder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
        aiCapabilityEngineImpl = new AiCapabilityEngine(EnvironmentUtil.getAppContext());
    }

    public void checkCapabilityStatus(CheckCapabilityStatusRequest checkCapabilityStatus,
            Bundle bundle, ResultCallback callback) {
        Log.i(TAG, "send checkCapabilityStatus");
        if(aiCapabilityEngineImpl == null){
            Log.e(TAG, "send checkCapabilityStatus error aiCapabilityEngineImpl is null");
            return;
        }
        // The request and bundle pass through unchanged; the outcome arrives through callback.
        aiCapabilityEngineImpl.checkCapabilityStatus(checkCapabilityStatus, bundle, callback);
    }

    public void release() {
        if(aiCapabilityEngineImpl == null){
            Log.e(TAG, "send release error aiCapabilityEngineImpl is null");
            return;
        }
        // Disconnects the engine created in the constructor.
        aiCapabilityEngineImpl.disconnect();
    }

    public void updateCapabilityRes(UpdateCapabilityResRequest updateCapabilityResReq,
            final Bundle bundle,
            final UpdateObserver updateObserver){
        if(aiCapabilityEngineImpl == null){
            Log.e(TAG, "send updateCapabilityRes error aiCapabilityEngineImpl is null");
            return;
        }
        // This method returns nothing; the engine reports back through updateObserver.
        aiCapabilityEngineImpl.updateCapabilityRes(updateCapabilityResReq, bundle, updateObserver);
    }
}

/*
 * Forwards replicated-voice init, upgrade checks and upgrades to a ReplicationTtsByKitServiceImpl,
 * which the constructor creates with the app context. Each method logs and then delegates. The two
 * upgrade-related methods report a RemoteException to the listener with code -1, while init passes
 * the call straight through.
 */
package com.hihonor.intelligent.tts.impl;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.replicationtts.interfaces.InitListener;
import com.hihonor.voicekit.replicationtts.interfaces.ReplicationTtsByKitService;
import com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest;
import com.hihonor.voicekit.replicationtts.service.IReplicationTts;
import com.hihonor.voicekit.replicationtts.service.ReplicationTtsByKitServiceImpl;

import java.util.Map;

import okhttp3.Headers;

public class ReplicationTtsByKitImpl implements ReplicationTtsByKitService {
    private static final String TAG = "ReplicationTtsByKitImpl";

    /**
     * Created once in the constructor and used for every call.
     */
    private final ReplicationTtsByKitService byKitService;

    private IReplicationTts service;

    private final Headers headers;

    private final Endpoint endpoint;

    /**
     * Copies the request headers and endpoint the same way the cloud implementation does, giving
     * empty headers and a null endpoint for null params. It then creates the kit service from
     * EnvironmentUtil.getAppContext().
     */
    public ReplicationTtsByKitImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> headers : requestParams.getHeaders().entrySet()) {
                headersBuilder.add(headers.getKey(), headers.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
        byKitService = new ReplicationTtsByKitServiceImpl(EnvironmentUtil.getAppContext());
        LogUtil.info(TAG, "ReplicationTtsByKitImpl init success");
    }

    @Override
    public void checkUpgradeIsOrNot(Bundle extras, InitListener listener) throws RemoteException {
        Log.i(TAG, "send checkUpgradeIsOrNot");
        // The null branch reports -1 with "binder is null", and a RemoteException from the service
        // is caught and reported to the listener instead of propagating.
        if (byKitService != null) {
            try {
                byKitService.checkUpgradeIsOrNot(extras, listener);
            } catch (RemoteException e) {
                listener.onError(-1, e.getMessage());
            }
        } else {
            listener.onError(-1, "binder is null");
        }
    }
    /**
     * 初始化
     *
     * @param params 初始化参数
     * @param listener 初始化监听
     */
    @Override
    public void init(Map<String, String> params, InitListener listener) {
        Log.i(TAG, "init");
        if (byKitService != null) {
            byKitService.init(params, listener);
        } else {
            listener.onError(-1, "binder is null");
        }
    }

    @Override
    public void upgradeReplicationTts(Bundle extras, UpgradeReplicationTtsRequest request, InitListener listener)
            throws RemoteException {
        Log.i(TAG, "send upgradeReplicationTts");
        try {
            byKitService.upgradeReplicationTts(extras, request, listener);
        } catch (RemoteException e) {
            listener.onError(-1, e.getMessage());
        }
    }
}

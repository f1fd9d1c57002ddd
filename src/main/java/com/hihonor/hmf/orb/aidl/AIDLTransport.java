/*
 * Implements RemoteInvoker over an ApiClient, binding every InvokeService request to this
 * transport's module name. send blocks on await and always returns a Response, while post returns
 * the pending result without waiting.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.RemoteConnector;
import com.hihonor.hmf.orb.RemoteInvoker;
import com.hihonor.hmf.orb.aidl.client.ApiClient;
import com.hihonor.hmf.orb.aidl.client.impl.ResolvePendingResult;
import com.hihonor.hmf.orb.aidl.client.impl.ResolveResult;
import com.hihonor.hmf.orb.aidl.request.InvokeService;
import com.hihonor.hmf.orb.aidl.request.TypeKind;

/**
 * AIDLTransport
 */
public class AIDLTransport implements RemoteInvoker {
    private String mModuleName;

    private ApiClient mApiClient;

    public AIDLTransport(String moduleName, RemoteConnector connector) {
        this.mModuleName = moduleName;
        // The connector must really be an ApiClient; any other RemoteConnector implementation
        // throws ClassCastException here, at construction.
        this.mApiClient = (ApiClient) connector;
    }

    @Override
    public InvokeService.Response send(String serviceName, String methodName, TypeKind typeKind, Object... parameters) {
        ResolveResult<InvokeService.Response> result =
                InvokeService.build(mApiClient, this.mModuleName, serviceName, methodName, typeKind, parameters).await();

        // A value is returned whenever one exists, even if the status failed. Only a failed status
        // with no value produces a new failure Response carrying that status code.
        if (result.getStatus().isSuccess() || result.getValue() != null) {
            return result.getValue();
        }

        InvokeService.Response response = new InvokeService.Response();
        response.failure(result.getStatus().getStatusCode());

        return response;
    }

    @Override
    public ResolvePendingResult<InvokeService.Response> post(String serviceName, String methodName,
                                                             Object... parameters) {
        return InvokeService.build(mApiClient, this.mModuleName, serviceName, methodName, parameters);
    }
}

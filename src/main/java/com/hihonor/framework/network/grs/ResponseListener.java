package com.hihonor.framework.network.grs;

import request.ExchangeUtils;

/**
 * ResponseListener is for async query remote grs address.
 */
public interface ResponseListener {
    /**
     * when query grs remote address is successfully and back then the method will be invoked.
     * @param result grs query result
     */
    void onResponse(ExchangeUtils result);

    /**
     * when query grs remote address is failed and back then the method will be invoked.
     */
    void onError();
}

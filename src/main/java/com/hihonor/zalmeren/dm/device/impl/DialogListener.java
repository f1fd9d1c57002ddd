package com.hihonor.zalmeren.dm.device.impl;

/**
 * Interface definition of a callback to be invoked to communicate with the ability engine response.
 */
public interface DialogListener {
    /**
     * Called when ability engine init fail.
     */
    void onError(int errorCode, String errorMsg);

    /**
     * Called when ability engine init success.
     */
    void onInited();
}

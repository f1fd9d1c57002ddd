/*
 * Receives the riskSdkInit outcome: success, or failure with a message and an optional cause.
 */
package com.hihonor.rcmsdk.client;

public interface InitRcmCallback {
    void onFailure(String message);

    void onFailure(Throwable throwable, String message);

    void onSuccess();
}

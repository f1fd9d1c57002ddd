/*
 * Receives response text on success, or a failure code with its cause.
 */
package com.hihonor.osoperationsdk.http;

public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(int code, Exception e);
}

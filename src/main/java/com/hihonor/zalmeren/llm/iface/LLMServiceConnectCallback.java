/*
 * Reports a service connection result as a code and message; the disconnect hook does nothing by
 * default.
 */
package com.hihonor.zalmeren.llm.iface;

public interface LLMServiceConnectCallback {
    void onServiceConnect(int code, String message);

    default void onServiceDisconnected() {
    }
}

package com.hihonor.zalmeren.nlu.analyzer;

/**
 * code and message come from ConnectionStatus; code 0 means IS_CONNECTED.
 */
public interface NluServiceCallback {
    /**
     * ServiceConnected
     *
     * @param code code
     * @param message message
     */
    void onServiceConnect(int code, String message);

    /**
     * onServiceDisconnected
     */
    default void onServiceDisconnected() {}
}

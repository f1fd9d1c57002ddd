package com.hihonor.voicekit.ccnlu;

/**
 * Receives ConnectionStatus codes and messages; implementing the disconnect notice is optional.
 */
public interface NluServiceCallback {
    /**
     * nlu service connected.
     *
     * @param code connected status code.
     * @param message connected status message.
     */
    void onServiceConnect(int code,String message);

    /**
     * nlu service disconnected.
     */
    default void onServiceDisconnected() {
    }
}

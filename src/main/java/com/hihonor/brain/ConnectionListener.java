/*
 * Receives BrainClient connection events. onConnect is required; onDisconnect does nothing by
 * default.
 */
package com.hihonor.brain;

public interface ConnectionListener {
    /**
     * onDisconnect
     */
    default void onDisconnect() {
    }

    /**
     * onConnect
     */
    void onConnect();
}

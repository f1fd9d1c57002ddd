/*
 * Holds the vision client that KeepAliveTimer releases when its keep-alive countdown ends.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

public final class KeepAliveCallbackImpl implements
    KeepAliveManager.KeepAliveCallback {

    public final VisionClientBase client;

    public KeepAliveCallbackImpl(VisionClientBase client) {
        this.client = client;
    }
}

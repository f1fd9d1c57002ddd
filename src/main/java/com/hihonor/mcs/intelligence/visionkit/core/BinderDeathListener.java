/*
 * Handles the death of a remote Binder by logging under the client's own tag and then releasing
 * that client, passing a new empty Bundle as the release extras.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.Bundle;
import android.os.IBinder;

import log.AppLog;

/**
 * This observer is called when a Binder object you use dies.
 */
public final class BinderDeathListener implements IBinder.DeathRecipient {
    public final VisionClientBase client;

    public BinderDeathListener(VisionClientBase client) {
        this.client = client;
    }

    @Override
    public final void binderDied() {
        VisionClientBase client = this.client;
        AppLog.i(client.getLogTag(), "enter binderDied...");
        client.release(new Bundle());
    }
}

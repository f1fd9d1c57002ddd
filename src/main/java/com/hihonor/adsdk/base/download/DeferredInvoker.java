package com.hihonor.adsdk.base.download;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;

/**
 * Which constructor is used fixes the mode, and run() casts owner and value to match it. All
 * fields are final.
 */
public final class DeferredInvoker implements Runnable {
    // 0: download controller task, 1: brain client task
    public final int mode;
    public final Object owner;
    public final String label;
    public final Object value;

    public DeferredInvoker(BrainClient brainClient, BrainCallback brainCallback, String label) {
        this.mode = 1;
        this.owner = brainClient;
        this.value = brainCallback;
        this.label = label;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Mode 0 served the ad SDK's download controller, which is not part of this app.
            default:
                BrainClient.removeCallback((BrainClient) this.owner, (BrainCallback) this.value, this.label);
                return;
        }
    }
}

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

    public DeferredInvoker(BrainClient brainClient, BrainCallback brainCallback, String str) {
        this.mode = 1;
        this.owner = brainClient;
        this.value = brainCallback;
        this.label = str;
    }

    public DeferredInvoker(DownloadController downloadController, String str, String str2) {
        this.mode = 0;
        this.owner = downloadController;
        this.label = str;
        this.value = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DownloadController.dispatch((DownloadController) this.owner, this.label, (String) this.value);
                return;
            // Only mode 1 reaches here, since the second constructor is the only other source.
            default:
                BrainClient.removeCallback((BrainClient) this.owner, (BrainCallback) this.value, this.label);
                return;
        }
    }
}

/*
 * Runs on the plugin's executor after the service binder dies, marking the plugin disconnected and
 * then notifying its clients.
 */
package com.hihonor.zalmeren.vision.internal;

public final class BinderDiedTask implements Runnable {

    public final VisionManagerPlugin recipient;

    public BinderDiedTask(VisionManagerPlugin recipient) {
        this.recipient = recipient;
    }

    @Override
    public final void run() {
        recipient.updateConnectionStatus(false);
        recipient.notifyDisconnected();
    }
}

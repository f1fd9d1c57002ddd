/*
 * Runs on the plugin's executor when the system reports the service connection lost, marking the
 * plugin disconnected and notifying its clients.
 */
package com.hihonor.zalmeren.vision.internal;

public final class ServiceDisconnectTask implements Runnable{
    public final VisionManagerPlugin plugin;

    public ServiceDisconnectTask(VisionManagerPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs the task.
     */
    @Override
    public final void run() {
        plugin.updateConnectionStatus(false);
        plugin.notifyDisconnected();
    }
}

/*
 * Does the work of a new service connection on the plugin's executor: it stores the binder as the
 * plugin's service, links the plugin's death recipient to it, and then records and announces the
 * result. If the service is null or the link fails, the plugin is marked disconnected and its
 * clients get onPrepared. Otherwise the plugin is marked connected and each listed client gets
 * onReleased.
 */
package com.hihonor.zalmeren.vision.internal;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import engine.log.EngineLog;

public final class ServiceConnectedTask implements Runnable  {
    public final VisionManagerPlugin plugin;
    public final ComponentName name;
    public final IBinder binder;

    public ServiceConnectedTask(VisionManagerPlugin plugin, ComponentName name, IBinder binder) {
        this.plugin = plugin;
        this.name = name;
        this.binder = binder;
    }

    @Override
    public final void run() {
        EngineLog.logInfo("VisionManagerPlugin", "onServiceConnected: " + name);
        // asInterface yields null for a null binder, which then takes the disconnected branch in
        // the finally block.
        PluginService service2 = PluginService.Stub.asInterface(binder);
        plugin.service = service2;

        try {
            // A failed link is logged and the service is reported as disconnected.
            if (binder != null) {
                binder.linkToDeath(plugin.deathRecipient, 0);
            }
        } catch (RemoteException e) {
            EngineLog.logError("VisionManagerPlugin", "RemoteException: "+e.getMessage());
            plugin.service = null;
        } finally {
            if (plugin.service == null) {
                plugin.updateConnectionStatus(false);
                plugin.notifyDisconnected();
            } else {
                plugin.updateConnectionStatus(true);
                VisionManagerPlugin.notifyServiceClient(plugin);
            }
        }
    }
}

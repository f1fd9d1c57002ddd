/*
 * Binds to one fixed plugin service component and hands a sub-service binder to a
 * ConnectionCallback. bind stores the callback and the sub-service key, creates an executor for
 * connection events and requests the bind; each ServiceConnection event is then handled on a fresh
 * thread. On connect the plugin binder becomes a PluginService, which is asked for the sub-service
 * under the stored key; only a non-null sub-binder reaches the callback, while any failure unbinds
 * and reports a disconnect. unbind clears the callback, so events arriving afterwards are dropped.
 */
package com.hihonor.voicekit.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginConnector {
    private Context context;
    private ServiceConnection connection;

    /**
     * 0 when not bound, 1 after bindService succeeded; compareAndSet in unbind releases the
     * binding at most once per successful bind.
     */
    private AtomicInteger bindState;
    /**
     * Volatile because bind and unbind write it while connection threads read it; null means
     * events are to be ignored.
     */
    private volatile ConnectionCallback callback;
    /**
     * Key passed to getSubService; set by bind.
     */
    private String binderKey;
    /**
     * Receives the system's connection events; created lazily in bind and shut down and dropped on
     * bind failure or unbind, so a later bind makes a new one.
     */
    private ExecutorService executor;

    public PluginConnector(Context cxt) {
        this.context = cxt.getApplicationContext();
        this.bindState = new AtomicInteger(0);

        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder binder) {
                // Handling runs on a new thread, off the executor thread, and includes a blocking
                // getSubService call on the remote binder.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        handleServiceConnected(PluginConnector.this, componentName, binder);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        onServiceDisconnectedInThread(componentName);
                    }
                }).start();
            }
        };
    }

    static void handleServiceConnected(PluginConnector connector, ComponentName componentName, IBinder iBinder) {
        Logger3.debug("service connected ");
        // 判断回调是否可用
        ConnectionCallback onConnectionCallback = connector.callback;
        if (onConnectionCallback == null) {
            Logger3.warn("service connected, but callback has dead");
            // Releases a binding that no callback can use any more.
            connector.unbind();
            return;
        }

        try {
            PluginService pluginService = PluginService.PluginServiceStub.asInterface(iBinder);
            // If the plugin or sub-service binder is null, the binding is released and the
            // callback is told that the service is disconnected.
            if (pluginService == null) {
                Logger3.error("IdsEngineService", "plu service is null");
                connector.unbind();
                onConnectionCallback.onServiceDisconnected(componentName);
                return;
            }

            // Looks up the sub-service under the key set in bind; the callback receives this
            // sub-binder, never the plugin binder.
            IBinder subIBinder = pluginService.getSubService(connector.binderKey);
            if (subIBinder == null) {
                Logger3.error("IdsEngineService", "sub service is null");
                connector.unbind();
                onConnectionCallback.onServiceDisconnected(componentName);
                return;
            }

            onConnectionCallback.onServiceConnected(componentName, subIBinder);
        } catch (RemoteException ex) {
            Logger3.exception("service connected error", ex);
            // A failing remote call is handled like a missing sub-service: release the binding and
            // report a disconnect.
            connector.unbind();
            onConnectionCallback.onServiceDisconnected(componentName);
        }
    }

    private void onServiceDisconnectedInThread(ComponentName aiEngineServiceName) {
        Logger3.debug("service disconnected");
        // Read before unbind, since unbind clears the callback field and the disconnect would
        // otherwise not be reported.
        ServiceConnection cb = this.callback;
        unbind();
        if (cb == null) {
            Logger3.warn("service disconnected, but callback has dead");
            return;
        }

        cb.onServiceDisconnected(aiEngineServiceName);
    }

    public final void bind(ConnectionCallback cb) {
        if (cb == null) {
            Logger3.warn("bind callback is null");
            return;
        }

        // An already bound connector ignores the call and keeps its first callback.
        if (bindState.get() == 1) {
            Logger3.warn("bind service not repeat call");
            return;
        }

        this.callback = cb;
        this.binderKey = "ids_binder";

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        try {
            // This overload delivers connection events on executor threads; a false result leaves
            // bindState at 0 and discards the executor, while a SecurityException only logs and
            // keeps it.
            boolean flag = context.bindService(intent, Context.BIND_AUTO_CREATE , executor, connection);
            if (!flag) {
                Logger3.warn("bind service fail");
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException ex) {
                    Logger3.exception("unbind service error", ex);
                }
                executor.shutdown();
                executor = null;
            } else {
                Logger3.info("IdsEngineService", "bind service succ");
                bindState.set(1);
            }
        } catch (SecurityException ex) {
            Logger3.error("IdsEngineService", "no permission to bind service");
        }
    }

    public final void unbind() {
        // Only the caller that flips 1 to 0 unbinds, so repeated or concurrent calls do not reach
        // unbindService twice.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger3.info("IdsEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException ex) {
                Logger3.exception("unbind service error", ex);
            }
        }
        // Cleared even when nothing was bound, so any connection event still pending is ignored.
        callback = null;
    }

    /**
     * Callback type bind accepts; its onServiceConnected receives the sub-service binder and its
     * onServiceDisconnected also reports failed lookups.
     */
    public interface ConnectionCallback extends ServiceConnection {
    }
}

/*
 * Binds to one fixed plugin service component and asks the returned binder for a sub-service
 * binder for a session id. It then hands that sub-binder to the caller's BindCallback. bind stores
 * the callback and starts the bind. Each connect or disconnect event then runs
 * handleServiceConnected or onServiceDisconnectedInThread on a new thread. Those paths and unbind
 * share callback, bindState, executor and connection. unbind clears the callback, so events that
 * arrive later are logged and dropped.
 */
package com.hihonor.zalmeren.ids.service;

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

public class AiPluginServiceConnector {
    private ServiceConnection connection;

    /**
     * Volatile because bind and unbind write it on the caller's thread while the event threads
     * read it; readers copy it once to a local so a concurrent unbind cannot null it mid-use.
     */
    private volatile BindCallback callback;

    /**
     * Passed to getServiceBinder to pick the sub-service; set in bind before the bind request so
     * the connect handler already sees it.
     */
    private int sessionId;

    /**
     * Created lazily in bind and used to deliver connection callbacks; shut down and nulled by
     * unbind or a refused bind, so the next bind gets a fresh pool.
     */
    private ExecutorService executor;

    private Context context;

    // 1 while bound, 0 otherwise
    private AtomicInteger bindState;

    public AiPluginServiceConnector(Context context) {
        this.context = context.getApplicationContext();
        bindState = new AtomicInteger(0);
        connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
                // Each event starts its own thread, so the remote getServiceBinder call does not
                // run on the executor thread that delivered the event.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        AiPluginServiceConnector.handleServiceConnected(AiPluginServiceConnector.this, componentName, iBinder);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        AiPluginServiceConnector.this.onServiceDisconnectedInThread(componentName);
                    }
                }).start();
            }
        };
    }

    /**
     * If the callback was already cleared, it unbinds and stops. Otherwise it resolves the
     * PluginService, fetches the sub-binder and passes it on. A null at either step, or a
     * RemoteException, falls through to unbind and then onServiceDisconnected. That last call uses
     * the local copy, so it still fires even though unbind has just cleared the field.
     */
    static void handleServiceConnected(AiPluginServiceConnector connector, ComponentName componentName, IBinder iBinder) {
        Logger3.debug("service connected ");
        BindCallback bindCallback = connector.callback;
        if (bindCallback == null) {
            Logger3.warn("service connected, but callback has dead");
            connector.unbind();
            return;
        }
        try {
            PluginService pluginService = PluginService.Stub.asInterface(iBinder);
            if (pluginService != null) {
                // The engine hands back a sub-service binder for sessionId. A null result unbinds
                // and tells the callback that the service is disconnected.
                IBinder serviceBinder = pluginService.getServiceBinder(connector.sessionId);
                if (serviceBinder != null) {
                    bindCallback.onServiceConnected(componentName, serviceBinder);
                    return;
                } else {
                    Logger3.error("IdsEngineService", "sub service is null");
                }
            } else {
                Logger3.error("IdsEngineService", "plu service is null");
            }
        } catch (RemoteException e) {
            Logger3.error("service connected error", e);
        }
        connector.unbind();
        bindCallback.onServiceDisconnected(componentName);
    }

    private void onServiceDisconnectedInThread(ComponentName componentName) {
        Logger3.debug("service disconnected");
        // Captured before unbind, which sets the field to null; reading it afterwards would give
        // null.
        ServiceConnection serviceConnection = this.callback;
        unbind();
        if (serviceConnection == null) {
            Logger3.warn("service disconnected, but callback has dead");
        } else {
            serviceConnection.onServiceDisconnected(componentName);
        }
    }

    public final void bind(BindCallback bindCallback) {
        if (bindCallback == null) {
            Logger3.warn("bind callback is null");
        } else if (this.bindState.get() == 1) {
            Logger3.warn("bind service not repeat call");
        } else {
            this.callback = bindCallback;
            this.sessionId = 329728;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.zalmeren", "com.hihonor.zalmeren.plugin.PluginService"));
            if (this.executor == null) {
                this.executor = Executors.newCachedThreadPool();
            }
            try {
                // Flag 1 is Context.BIND_AUTO_CREATE, and callbacks are delivered through the
                // executor. bindState becomes 1 only when the system accepts the bind, so unbind
                // knows whether there is a connection to release.
                if (this.context.bindService(intent, 1, this.executor, this.connection)) {
                    Logger3.info("IdsEngineService", "bind service succ");
                    this.bindState.set(1);
                } else {
                    Logger3.warn("bind service fail");
                    // The connection is released even after a refused bind; the
                    // IllegalArgumentException thrown for an unregistered connection is only
                    // logged.
                    try {
                        this.context.unbindService(this.connection);
                    } catch (IllegalArgumentException e) {
                        Logger3.error("unbind service error", e);
                    }
                    this.executor.shutdown();
                    this.executor = null;
                }
            } catch (SecurityException e) {
                Logger3.error("IdsEngineService", "no permission to bind service");
            }
        }
    }

    public interface BindCallback extends ServiceConnection {
    }

    public final void unbind() {
        // compareAndSet lets only one of several concurrent unbind calls release the connection;
        // later calls, or calls with no bind, go straight to clearing the callback.
        if (this.bindState.compareAndSet(1, 0)) {
            try {
                this.context.unbindService(this.connection);
                ExecutorService executorService = this.executor;
                if (executorService != null) {
                    executorService.shutdown();
                    this.executor = null;
                }
                Logger3.info("IdsEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                Logger3.error("unbind service error", e);
            }
        }
        this.callback = null;
    }
}

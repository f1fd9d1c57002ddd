/*
 * Binds to a plugin host service in another package and hands the caller a named sub-service
 * binder through ConnectCallback. bind stores the callback and the sub-service name, then calls
 * bindService. The system's connection callbacks are reposted onto a work handler. On connect, the
 * PluginService is asked for the sub-service by name, and the result is either forwarded or
 * reported as an error. bindState is 1 only after bindService succeeds, and unbind sets it back to
 * 0. This guards against binding twice and against unbinding twice. unbind also drops the
 * callback, so a connection that arrives late with no callback left is unbound instead of
 * delivered.
 */
package com.hihonor.voicekit.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import threading.ThreadUtils;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstraction for connect PluginService and busi service
 *
 */
public class PluginServiceConnector {
    private static final String TAG = "VoiceEnginePluginService";

    /**
     * Set by each bind and read later on the handler thread when the connection arrives.
     */
    private String subServiceName;

    private Context context;
    /**
     * Created lazily in bind; shut down and cleared only when unbind actually releases a binding.
     */
    private ExecutorService executor;
    private ThreadUtils.WorkHandler handler;

    /**
     * volatile because bind and unbind write the callback from the caller's thread while the
     * handler thread reads it.
     */
    private volatile ConnectCallback callback;
    private ServiceConnection connection;

    /**
     * 0 means not bound and 1 means bindService succeeded and has not yet been undone.
     */
    private AtomicInteger bindState;

    /**
     * On success, onServiceConnected receives the sub-service binder, not the plugin host's
     * binder.
     */
    public interface ConnectCallback extends ServiceConnection {
        /**
         * Call when connect PluginService fail
         */
        void onError(String reason);
    }

    public PluginServiceConnector(Context context) {
        // Keeping the application context ties the binding to the process-wide context rather than
        // to the caller's component.
        this.context = context.getApplicationContext();
        bindState = new AtomicInteger(0);
        handler = ThreadUtils.getHandler();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                // Reposting moves the getSubService IPC onto the work handler instead of running
                // it on the thread that delivered the system callback.
                handler.post(new ThreadUtils.NamedRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(PluginServiceConnector.this, name, binder);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                handler.post(new ThreadUtils.NamedRunnable("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    static void onServiceConnectedInThread(PluginServiceConnector connector, final ComponentName name, final IBinder binder) {
        Logger3.info(TAG, "service connected ");
        // The field is read once into a local, so an unbind on another thread that nulls it cannot
        // cause a null dereference between the check and the calls below.
        ConnectCallback cb = connector.callback;
        if (cb == null) {
            Logger3.warn(TAG, "service connected, but callback has dead");
            // If no one is waiting for the connection, it is released at once instead of being
            // left bound.
            connector.unbind();  // proactively unbind, when callback is dead
            return;
        }

        try {
            PluginService ipcService = PluginService.PluginServiceStub.asInterface(binder);
            if (ipcService == null) {
                cb.onError("plu service is null");
                return;
            }

            // The name used is the one stored by the most recent bind call.
            IBinder subBinder = ipcService.getSubService(connector.subServiceName);
            if (null != subBinder) {
                cb.onServiceConnected(name, subBinder);
            } else {
                cb.onError("sub service is null");
            }
        } catch (RemoteException e) {
            Logger3.logException("service connected error", e);
            cb.onError("connected error");
        }
    }

    private void onServiceDisconnectedInThread(final ComponentName name) {
        Logger3.info(TAG, "service disconnected");
        // The callback is captured before unbind, because unbind sets the field to null.
        ServiceConnection cb = callback;
        // A disconnect always ends in unbind, so the caller must call bind again to reconnect.
        unbind();

        if (cb == null) {
            Logger3.warn(TAG, "service disconnected, but callback has dead");
        } else {
            cb.onServiceDisconnected(name);
        }
    }

    public final void bind(String subServiceName, ConnectCallback callback) {
        if (callback == null) {
            Logger3.warn(TAG, "bind callback is null");
            return;
        }

        // While bound, a second bind returns without replacing the stored callback or sub-service
        // name.
        if (bindState.get() == 1) {
            Logger3.warn(TAG, "bind service not repeat call");
            return;
        }

        // The callback is stored before bindService because the connection may be delivered on the
        // handler before this method returns.
        this.callback = callback;
        this.subServiceName = subServiceName;
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.PluginService"));
        intent.setPackage(context.getPackageName());

        if (null == executor) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            boolean flag = context.bindService(intent, connection,
                    Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
            // The state is only set to 1 on success, so bind can be retried. A failed bind still
            // registers the connection, so it is released here.
            if (!flag) {
                Logger3.warn(TAG, "bind service fail");
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Logger3.logException("unbind service error", e);
                }
                callback.onError("bind service fail");
            } else {
                Logger3.debug(TAG, "bind service succ");
                bindState.set(1);
            }
        } catch (SecurityException se) {
            // The state stays 0 on this path, so bind can be called again later.
            Logger3.error(TAG, "no permission to bind service");
            callback.onError("no permission");
        }
    }

    public final void unbind() {
        // compareAndSet lets only one of several unbind calls run unbindService. For example,
        // after a disconnect has already unbound (state 1 to 0), a later caller's unbind skips it
        // but still clears the callback.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (null != executor) {
                    executor.shutdown();
                    executor = null;
                }
                Logger3.debug(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException | NoSuchElementException e) {
                Logger3.logException("unbind service error", e);
            }
        }

        // The callback is cleared even when nothing was bound, so a connection still pending is
        // unbound on arrival instead of being delivered.
        callback = null;

        handler.clear();
    }

}

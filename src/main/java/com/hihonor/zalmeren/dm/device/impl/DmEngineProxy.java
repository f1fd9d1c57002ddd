/*
 * Binds to a fixed plugin service component and, once connected, asks it for one sub service
 * binder, which is handed to the caller's ConnectCallback in place of the plugin binder. bind
 * records the callback and starts binding; the system's connection events are moved to new
 * threads, where a failure at any step unbinds and reports onServiceDisconnected to the callback.
 * An atomic bind state blocks a second bind while bound and lets only one unbind release the
 * connection.
 */
package com.hihonor.zalmeren.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import dm.log.DmLogger;

/**
 * Binds the plugin engine service and hands the dialog sub service binder to the callback.<br>
 */
public class DmEngineProxy {
    /**
     * 0 means not bound and 1 means a successful bindService is outstanding; it is set only after
     * bindService returns true and reset by the compareAndSet in unbind.
     */
    private AtomicInteger bindState;

    private Context context;

    private int subServiceId;

    /**
     * Volatile because bind and unbind write it on the caller's thread while the worker threads
     * that handle connection events read it.
     */
    private volatile ConnectCallback listener;

    private ExecutorService executor;

    private ServiceConnection connection;

    public interface ConnectCallback extends ServiceConnection {
    }

    /**
     * DmEngineProxy construction
     *
     * @param context Context
     */
    public DmEngineProxy(Context context) {
        this.context = context;
        this.bindState = new AtomicInteger(0);
        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                // Each connection event runs on a fresh thread, so the callback's work, including
                // remote calls, does not hold the executor thread that delivered the event.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        DmEngineProxy.this.onServiceConnectedInThread(name, service);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        DmEngineProxy.this.onServiceDisconnectedInThread(name);
                    }
                }).start();
            }
        };
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        DmLogger.debug("service connected ");

        // Read once into a local because unbind clears the field, and the failure paths below
        // still report to this callback after calling unbind.
        final ConnectCallback connectCallback = this.listener;
        if (connectCallback == null) {
            DmLogger.logWarn("service connected, but callback has dead");
            unbind();
            return;
        }

        try {
            final PluginService pluginService = PluginService.Stub.asInterface(service);
            if (pluginService == null) {
                DmLogger.logError("DmEngineProxy", "plu service is null");
                unbind();
                connectCallback.onServiceDisconnected(name);
                return;
            }

            // The id set in bind selects which binder the plugin service returns; only this sub
            // service binder, not the plugin binder, is passed to the callback.
            final IBinder subService = pluginService.getServiceBinder(this.subServiceId);
            if (subService == null) {
                DmLogger.logError("DmEngineProxy", "sub service is null");
                unbind();
                connectCallback.onServiceDisconnected(name);
                return;
            }

            connectCallback.onServiceConnected(name, subService);
        } catch (RemoteException e) {
            DmLogger.logWarnWithThrowable("service connected error", e);
            unbind();
            connectCallback.onServiceDisconnected(name);
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        DmLogger.debug("service disconnected");

        // Captured before unbind, because unbind sets the field to null.
        final ConnectCallback connectCallback = this.listener;
        unbind();

        if (connectCallback == null) {
            DmLogger.logWarn("service disconnected, but callback has dead");
            return;
        }

        connectCallback.onServiceDisconnected(name);
    }

    /**
     * bind
     */
    public final void bind(ConnectCallback connectCallback) {
        if (connectCallback == null) {
            DmLogger.logWarn("bind callback is null");
            return;
        }

        if (this.bindState.get() == 1) {
            DmLogger.logWarn("bind service not repeat call");
            return;
        }

        this.listener = connectCallback;
        this.subServiceId = 328704;

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.zalmeren",
                "com.hihonor.zalmeren.plugin.PluginService"));
        // Created lazily and dropped whenever the binding is released, so each new binding gets a
        // new executor for its callbacks.
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }

        try {
            // The executor overload of bindService delivers connection events on the executor's
            // threads rather than the main thread.
            if (!this.context.bindService(intent, Context.BIND_AUTO_CREATE, this.executor, this.connection)) {
                DmLogger.logWarn("bind service fail");
                // The connection is released even though binding failed; an
                // IllegalArgumentException from the system is logged and ignored.
                try {
                    this.context.unbindService(this.connection);
                } catch (IllegalArgumentException ex) {
                    DmLogger.logWarnWithThrowable("unbind service error", ex);
                }
                this.executor.shutdown();
                this.executor = null;
                return;
            }

            DmLogger.logInfo("DmEngineProxy", "bind service succ");
            this.bindState.set(1);
        } catch (SecurityException ex) {
            // bindState stays 0 here, so a later bind may try again, and the executor is kept for
            // reuse.
            DmLogger.logError("DmEngineProxy", "no permission to bind service");
        }
    }

    /**
     * unbind
     */
    public final void unbind() {
        // Only the caller that moves the state from 1 to 0 calls unbindService, so concurrent
        // unbinds from the caller and a connection thread release the connection once.
        if (this.bindState.compareAndSet(1, 0)) {
            try {
                this.context.unbindService(this.connection);

                if (this.executor != null) {
                    this.executor.shutdown();
                    this.executor = null;
                }

                DmLogger.logInfo("DmEngineProxy", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException ex) {
                DmLogger.logWarnWithThrowable("unbind service error", ex);
            }
        }

        // Cleared on every call, so a connection event already on its way finds no callback and
        // unbinds instead of reporting.
        this.listener = null;
    }
}

/*
 * Binds to a fixed service component in the voice engine package and relays connection events to
 * one registered callback. bindService stores the callback and marks the state bound when the bind
 * succeeds. unbind resets the state, releases the binding and executor, and clears the callback.
 * Both framework events are reposted to the AsrQueue handle before the callback sees them, and a
 * disconnect unbinds first, so the next bindService binds anew. Binding failures are reported
 * through AiCapabilityEngine.reportError, so the callback passed in must be an
 * AiCapabilityEngine.EngineConnectionCallback.
 */
package com.hihonor.voiceengine.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.worker.AsrQueue;
import app.worker.DebugLog;

public class ServiceConnector {
    private static final String TAG = "ServiceConnector";
    private static final int UNBINDED = 0;
    private static final int BINDED = 1;
    private static final int ERROR_CONNECT_SERVICE_FAIL = 1001;
    private static final String ENGINE_AIBIND_PACKAGE_NAME = "com.hihonor.voiceengine";
    private static final String ENGINE_AIBIND_CLASS_NAME = "com.hihonor.voiceengine.service.AiCapabilityEngineService";

    private final ServiceConnection serviceConnection;
    private final AsrQueue.QueueHandle handler;

    private final Context context;
    private ExecutorService executor;
    /**
     * Holds UNBINDED or BINDED. BINDED is set once bindService succeeds, before the connection
     * arrives, so repeat binds are refused while one is pending or live.
     */
    private final AtomicInteger bindState;
    /**
     * Volatile because bindService and unbind write it and the queued connection tasks read it.
     */
    private volatile ServiceConnectionCallback callback;

    public ServiceConnector(Context context) {
        this.context = context.getApplicationContext();
        this.bindState = new AtomicInteger(UNBINDED);
        this.handler = AsrQueue.getQueue();
        this.serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder mInterface) {
                // Framework callbacks arrive on the executor given to bindService; they are
                // reposted so connection handling runs as tasks on the AsrQueue handle.
                handler.post(new AsrQueue.Task("onServiceConnected") {
                    @Override
                    public final void run() {
                        dispatchServiceConnected(ServiceConnector.this,name, mInterface);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                handler.post(new AsrQueue.Task("onServiceDisconnected") {
                    @Override
                    public final void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }
    /**
     * Only unbind sets the callback to null, so a null callback here means unbind ran before the
     * connection arrived, and the late binding is released. A null binder is reported as a bind
     * failure instead of being passed on.
     */
    private static void dispatchServiceConnected(ServiceConnector connector, ComponentName name, IBinder mInterface) {
        DebugLog.info(TAG, "service connected ");
        ServiceConnection conn = connector.callback;
        if (conn == null) {
            DebugLog.warn(TAG, "service connected, but callback has dead");
            connector.unbind();
        } else {
            if (mInterface != null) {
                conn.onServiceConnected(name, mInterface);
            } else {
                AiCapabilityEngine.reportError(((AiCapabilityEngine.EngineConnectionCallback) conn).outer,
                        ERROR_CONNECT_SERVICE_FAIL, "voice engine service is null");
            }
        }
    }
    private void onServiceDisconnectedInThread(ComponentName name) {
        DebugLog.info(TAG, "service disconnected");
        ServiceConnection conn = callback;
        // The callback is read before unbind, because unbind sets it to null.
        unbind();
        if (conn == null) {
            DebugLog.warn(TAG, "service disconnected, but callback has dead");
        } else {
            conn.onServiceDisconnected(name);
        }
    }
    public void bindService(ServiceConnectionCallback connectionCallback) {
        if (connectionCallback == null) {
            DebugLog.warn(TAG, "bind callback is null");
            return;
        }
        // A second bind while BINDED returns at once and keeps the existing callback.
        if (bindState.get() == BINDED) {
            DebugLog.warn(TAG, "bind service not repeat call");
            return;
        }
        this.callback = connectionCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ENGINE_AIBIND_PACKAGE_NAME,ENGINE_AIBIND_CLASS_NAME));
        // The executor is created lazily and discarded by unbind, so each bind after an unbind
        // gets a new cached pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // On a false return bindState stays UNBINDED, but the connection is still registered,
            // so it is released here.
            if (!context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT, executor,
                    serviceConnection)) {
                DebugLog.warn(TAG, "bind service fail");
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    DebugLog.warnUnbindError(e);
                }
                AiCapabilityEngine.reportError(
                        ((AiCapabilityEngine.EngineConnectionCallback) connectionCallback).outer,
                        ERROR_CONNECT_SERVICE_FAIL,
                        "bind service fail");
            } else {
                DebugLog.info(TAG, "bind service succ");
                bindState.set(BINDED);
            }
        } catch (SecurityException e) {
            DebugLog.error(TAG, "no permission to bind service");
            AiCapabilityEngine.reportError(
                    ((AiCapabilityEngine.EngineConnectionCallback) connectionCallback).outer,
                    ERROR_CONNECT_SERVICE_FAIL,
                    "no permission");
        }
    }
    public final void unbind() {
        // compareAndSet lets only the first of concurrent or repeated calls unbind. The executor
        // is shut down only after unbindService returns normally.
        if (bindState.compareAndSet(BINDED, UNBINDED)) {
            try {
                context.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                DebugLog.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                DebugLog.warnUnbindError(e);
            }
        }
        // The callback is cleared even when nothing was bound, so a connection that arrives later
        // is released by dispatchServiceConnected.
        callback = null;
        handler.cancel();
    }
    public interface ServiceConnectionCallback extends ServiceConnection {
    }
}

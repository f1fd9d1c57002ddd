/*
 * Asks the plugin service for the binder named personaltts_binder and passes only that inner
 * binder on. Android delivers connection events on a cached thread pool; each is posted as a named
 * task to a WorkQueue task queue and handled there. bindState (0 unbound, 1 bound) blocks repeated
 * binds and lets only the first unbind after a successful bind reach the system. unbind clears the
 * callback, so tasks that run afterwards find no callback.
 */
package com.hihonor.voicekit.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import app.queue.WorkQueue;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds the voice engine plugin service and hands the personal tts binder to a callback.
 */
public class PluginServiceConnector {
    private static final String LOGTAG = "AiEngineService";

    private static final String PLUGIN_SERVICE_PCK = "com.hihonor.voiceengine";

    private static final String PLUGIN_SERVICE_NAME = "com.hihonor.voiceengine.plugin.PluginService";

    /**
     * ConnectionCallback
     *
     */
    public interface ConnectionCallback extends ServiceConnection {
        /**
         * onError
         *
         * @param reason reason
         */
        void onError(String reason);
    }

    private Context appContext;

    /**
     * Written by bind and unbind and read by tasks on the queue, so it is volatile to make writes
     * visible across those threads.
     */
    private volatile ConnectionCallback callback;

    /**
     * Created lazily by bind and shut down by unbind; bindService delivers connection events on
     * it.
     */
    private ExecutorService executor;

    /**
     * 0 while unbound, 1 after bindService returns true.
     */
    private AtomicInteger bindState;

    private WorkQueue.TaskQueue mainHandler;

    /**
     * The name passed to PluginService.getBinder; bind sets it.
     */
    private String binderName;

    /**
     * PluginServiceConnector Constructor
     *
     * @param context context
     */
    public PluginServiceConnector(Context context) {
        appContext = context.getApplicationContext();
        bindState = new AtomicInteger(0);
        mainHandler = WorkQueue.getQueue();
    }

    /**
     * Both events are posted to mainHandler rather than handled on the pool thread; unbind calls
     * cancelAll on that queue.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            mainHandler.post(new WorkQueue.NamedTask("onServiceConnected") {
                @Override
                public final void run() {
                    handleServiceConnected(PluginServiceConnector.this, name, service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainHandler.post(new WorkQueue.NamedTask("onServiceDisconnected") {
                @Override
                public final void run() {
                    onServiceDisconnectedInThread(name);
                }
            });
        }
    };

    static void handleServiceConnected(PluginServiceConnector pluginServiceConnector, ComponentName name,
        IBinder service) {
        Logger3.log("PERSONAL_TTS_SDK service connected ");
        ConnectionCallback callback = pluginServiceConnector.callback;
        // A null callback means unbind has already cleared it. The connection is dropped, and this
        // unbind only touches the system if bindState is still 1.
        if (callback == null) {
            Logger3.warn(LOGTAG, "PERSONAL_TTS_SDK service connected, but callback has dead");
            pluginServiceConnector.unbind();
            return;
        }
        try {
            // The outer binder belongs to the plugin service; the callback only ever sees the
            // inner binder returned by getBinder.
            PluginService pluginService = PluginService.PluginServiceStub.asInterface(service);
            if (pluginService == null) {
                callback.onError("plugin service is null");
                return;
            }
            IBinder remoteService = pluginService.getBinder(pluginServiceConnector.binderName);
            if (remoteService != null) {
                callback.onServiceConnected(name, remoteService);
            } else {
                callback.onError("bind service is null");
            }
        } catch (RemoteException re) {
            Logger3.logThrowable("PERSONAL_TTS_SDK service connected error", re);
            callback.onError("connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger3.log("PERSONAL_TTS_SDK service disconnected");
        // The callback is read before unbind clears the field, so the disconnect still reaches it,
        // and bindState is back at 0 for a later bind.
        ConnectionCallback callback = this.callback;
        unbind();
        if (callback == null) {
            Logger3.warn(LOGTAG, "PERSONAL_TTS_SDK service disconnected, but callback has dead");
            return;
        }
        callback.onServiceDisconnected(name);
    }

    /**
     * bind engine service
     *
     * @param listener listener
     */
    public final void bind(ConnectionCallback listener) {
        if (listener == null) {
            Logger3.warn(LOGTAG, "PERSONAL_TTS_SDK bind callback is null");
            return;
        }
        // Example: a second bind after a successful one logs and returns, leaving the first
        // callback in place.
        if (bindState.get() == 1) {
            Logger3.warn(LOGTAG, "PERSONAL_TTS_SDK bind service not repeat call");
            return;
        }
        this.callback = listener;
        this.binderName = "personaltts_binder";
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PLUGIN_SERVICE_PCK, PLUGIN_SERVICE_NAME));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // This is the Executor overload of bindService, so onServiceConnected and
            // onServiceDisconnected run on the cached pool before being posted.
            boolean success = appContext.bindService(intent,
                Context.BIND_AUTO_CREATE, executor, serviceConnection);
            // On a false return bindState stays 0, so bind can be retried. The connection is
            // unbound anyway, and an IllegalArgumentException there is logged and ignored.
            if (!success) {
                Logger3.warn(LOGTAG, "PERSONAL_TTS_SDK bind service fail");
                try {
                    appContext.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    Logger3.logThrowable("PERSONAL_TTS_SDK unbind service error", e);
                }
                listener.onError("bind service fail");
            } else {
                Logger3.info(LOGTAG, "PERSONAL_TTS_SDK bind service succ");
                bindState.set(1);
            }
        } catch (SecurityException e) {
            Logger3.error(LOGTAG, "PERSONAL_TTS_SDK no permission to bind service");
            listener.onError("no permission");
        }
    }

    /**
     * unbind engine service
     */
    public final void unbind() {
        // compareAndSet lets only the first unbind after a successful bind call unbindService and
        // shut the executor down; repeated calls skip this block.
        if (bindState.compareAndSet(1, 0)) {
            try {
                appContext.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger3.info(LOGTAG, "PERSONAL_TTS_SDK unbind service successfully");
            } catch (SecurityException | IllegalArgumentException e) {
                Logger3.logThrowable("PERSONAL_TTS_SDK unbind service error", e);
            }
        }
        // Runs on every call, bound or not, so tasks that run later see no callback.
        callback = null;
        mainHandler.cancelAll();
    }
}

/*
 * Binds to a fixed plugin service component, asks its binder for a sub-service chosen by an
 * ability number, and hands that sub-binder to the caller's callback. The platform's connection
 * callbacks only post tasks onto a named queue, so connect and disconnect handling runs there
 * rather than on the binding executor. An atomic flag (0 unbound, 1 bound) rejects a repeat bind
 * and lets unbind release the binding once per successful bind. The callback field is cleared on
 * unbind, which is how a late connection event finds that its caller has gone. A disconnect
 * unbinds first and only then notifies the caller.
 */
package com.hihonor.zalmeren.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import asr.queue.AsrQueue;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供引擎服务连接和断开连接的功能，可重复连接
 *
 */
public class AsrEngineService {
    /**
     * Application context taken from the constructor argument; bind and unbind must use the same
     * context for unbindService to accept the connection.
     */
    private final Context context;

    /**
     * One connection instance is reused for every bind and unbind, because unbindService
     * identifies the binding by this object.
     */
    private final ServiceConnection connection;

    // 绑定状态：0 未绑定，1 已绑定
    private final AtomicInteger state;

    /**
     * Queue that receives both connection events; every unbind call ends with cancelAll on it.
     */
    private final AsrQueue.Queue handler;

    /**
     * Volatile because bind and unbind write it while queue tasks read it; null means no caller is
     * waiting for connection events.
     */
    private volatile AsrEngineCallback callback;

    /**
     * Ability number stored by bind and passed to getServiceBinder once the plugin binder arrives.
     */
    private int supportAbility;

    /**
     * Executor for delivering connection callbacks, created lazily in bind and shut down and
     * nulled on a failed bind or on unbind, so the next bind creates a fresh one.
     */
    private ExecutorService pool;

    public AsrEngineService(Context context) {
        this.context = context.getApplicationContext();
        this.state = new AtomicInteger(0);
        this.handler = AsrQueue.createQueue("AsrEngineService", null);

        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder service) {
                handler.post(new AsrQueue.QueueTask("onServiceConnected") {
                    @Override
                    public final void run() {
                        handleServiceConnected(AsrEngineService.this, name,
                                service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                handler.post(new AsrQueue.QueueTask("onServiceDisconnected") {
                    @Override
                    public final void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }


    public interface AsrEngineCallback extends ServiceConnection {
        void onError(String msg);
    }

    /**
     * Failures are reported through callback.onError instead of being thrown; state becomes 1 only
     * when bindService returns true, so after a false return or a SecurityException a later bind
     * may try again.
     */
    public final void bind(int ability, AsrEngineCallback callback) {
        if (callback == null) {
            Logger3.warn("AsrEngineService", "bind callback is null");
            return;
        }

        if (state.get() == 1) {
            Logger3.warn("AsrEngineService", "bind service not repeat call");
            return;
        }

        this.callback = callback;
        supportAbility = ability;

        // 绑定智慧引擎服务
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.zalmeren",
                "com.hihonor.zalmeren.plugin.PluginService"));

        if (pool == null) {
            pool = Executors.newCachedThreadPool();
        }

        try {
            // The executor overload of bindService runs the connection callbacks on pool threads,
            // and those callbacks then repost to the queue.
            if (!context.bindService(intent, Context.BIND_AUTO_CREATE, pool, connection)) {
                Logger3.warn("AsrEngineService", "bind service fail");
                try {
                    // A false return can still leave a registered connection, so it is unbound
                    // here; IllegalArgumentException for a connection that was never registered is
                    // only logged.
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Logger3.logException("unbind service error", e);
                }
                pool.shutdown();
                pool = null;
                callback.onError("bind service fail");
            } else {
                Logger3.info("AsrEngineService", "bind service succ");
                state.set(1);
            }
        } catch (SecurityException e) {
            Logger3.error("AsrEngineService", "no permission to bind service");
            callback.onError("no permission");
        }
    }

    /**
     * compareAndSet makes unbindService run at most once per successful bind; clearing the
     * callback and cancelling queued tasks happen on every call, bound or not.
     */
    public final void unbind() {
        if (state.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);

                if (pool != null) {
                    pool.shutdown();
                    pool = null;
                }
                Logger3.info("AsrEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException | NoSuchElementException e) {
                Logger3.logException("unbind service error", e);
            }
        }
        callback = null;

        handler.cancelAll();
    }

    /**
     * Static and given the instance explicitly. A null callback means unbind already ran, so the
     * new connection is released at once. Otherwise the plugin binder is asked for the sub-service
     * of supportAbility, and a null proxy, a null sub-binder or a RemoteException each become
     * onError instead of onServiceConnected.
     */
    static void handleServiceConnected(AsrEngineService service, ComponentName name,
                                       IBinder temp) {
        Logger3.debug("AsrEngineService", "service connected ");

        AsrEngineCallback engineCallback = service.callback;

        if (engineCallback == null) {
            Logger3.warn("AsrEngineService", "service connected, but callback has dead");
            service.unbind();
            return;
        }

        try {
            PluginService binder = PluginService.Stub.asInterface(temp);
            if (binder != null) {
                IBinder subBinder = binder.getServiceBinder(service.supportAbility);
                if (subBinder != null) {
                    engineCallback.onServiceConnected(name, subBinder);
                } else {
                    engineCallback.onError("sub service is null");
                }
            } else {
                engineCallback.onError("plu service is null");
            }
        } catch (RemoteException e) {
            Logger3.logException("service connected error", e);
            engineCallback.onError("connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger3.debug("AsrEngineService", "service disconnected");

        // Read before unbind, because unbind sets the field to null and the caller would otherwise
        // never learn of the disconnect.
        ServiceConnection tempCallback = callback;
        unbind();
        if (tempCallback == null) {
            Logger3.warn("AsrEngineService", "service disconnected, but callback has dead");
            return;
        }
        tempCallback.onServiceDisconnected(name);
    }
}

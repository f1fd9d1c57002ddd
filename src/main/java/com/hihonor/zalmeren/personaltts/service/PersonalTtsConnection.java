/*
 * Binds to a fixed plugin service component and turns the resulting binder into a session-specific
 * service binder for a ConnectionCallback. bind starts the connection and records the callback.
 * ServiceConnection events arrive on the executor and are reposted to mainHandler, where they are
 * handled. unbind releases the binding at most once per successful bind and clears the callback,
 * so events that come later find no callback.
 */
package com.hihonor.zalmeren.personaltts.service;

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

public class PersonalTtsConnection {
    private static final String TAG = "AiEngineService";

    private static final String PERSONAL_TTS_SDK = "PERSONAL_TTS_SDK ";

    /**
     * The two states are BINDING, from a successful bindService until unbind, and UNBOUND
     * otherwise; there is no separate connected state.
     */
    private static final int UNBOUND = 0;

    private static final int BINDING = 1;

    private AtomicInteger bindState;

    /**
     * Set in bind and later passed to the plugin service when the connection arrives.
     */
    private int sessionId;

    private Context context;

    private WorkQueue.TaskQueue mainHandler;

    /**
     * Created lazily in bind, then shut down and cleared in unbind, so a bind after an unbind gets
     * a new pool.
     */
    private ExecutorService executor;

    /**
     * Volatile because bind and unbind write it while queued tasks read it, possibly on another
     * thread. Null means the owner is gone.
     */
    private volatile ConnectionCallback callback;

    private ServiceConnection connection;

    public PersonalTtsConnection(Context context) {
        this.context = context.getApplicationContext();
        this.bindState = new AtomicInteger(UNBOUND);
        this.mainHandler = WorkQueue.getQueue();
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Connection events are handed to mainHandler rather than handled on the executor
                // thread, and unbind asks mainHandler to cancelAll.
                mainHandler.post(new WorkQueue.NamedTask("onServiceConnected") {
                    @Override
                    public void run() {
                        handleServiceConnected(PersonalTtsConnection.this, name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mainHandler.post(new WorkQueue.NamedTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    /**
     * Reads the callback once into a local, so an unbind that clears the field partway through
     * cannot make it null mid-method.
     */
    static void handleServiceConnected(
        PersonalTtsConnection connection, ComponentName name, IBinder service) {
        Logger3.debug(TAG, PERSONAL_TTS_SDK + "service connected ");
        ConnectionCallback callback = connection.callback;
        if (callback == null) {
            Logger3.warn(TAG, PERSONAL_TTS_SDK + "service connected, but callback has dead");
            connection.unbind();
            return;
        }
        try {
            PluginService pluginService = PluginService.Stub.asInterface(service);
            Logger3.warn(
                TAG,
                PERSONAL_TTS_SDK
                    + "pluginService "
                    + pluginService.getPluginPath(connection.sessionId));
            // The binder passed on is the one the plugin service returns for this sessionId, not
            // the bound binder. A null one is reported as a bind failure while the state stays
            // BINDING.
            IBinder storeService = pluginService.getServiceBinder(connection.sessionId);
            if (storeService == null) {
                callback.onBindFailed("bind service is null");
                return;
            }
            callback.onServiceConnected(name, storeService);
        } catch (RemoteException e) {
            Logger3.errorWithCause(PERSONAL_TTS_SDK + "service connected error", e);
            callback.onBindFailed("connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger3.debug(TAG, PERSONAL_TTS_SDK + "service disconnected");
        // Captured before unbind, because unbind sets callback to null.
        ConnectionCallback cb = callback;
        unbind();
        if (cb == null) {
            Logger3.warn(TAG, PERSONAL_TTS_SDK + "service disconnected, but callback has dead");
            return;
        }
        cb.onServiceDisconnected(name);
    }

    /**
     * Extends ServiceConnection so the owner gets connected and disconnected events, plus a
     * failure path for bind errors and unusable binders.
     */
    public interface ConnectionCallback extends ServiceConnection {
        void onBindFailed(String errorMsg);
    }

    public final void bind(ConnectionCallback callback) {
        if (callback == null) {
            Logger3.warn(TAG, PERSONAL_TTS_SDK + "bind callback is null");
            return;
        }
        // Only an UNBOUND connection starts a bind. A call while BINDING just logs and keeps the
        // first callback.
        if (bindState.get() == UNBOUND) {
            this.callback = callback;
            // Fixed session id, later handed to the plugin service.
            this.sessionId = 656384;
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                "com.hihonor.zalmeren", "com.hihonor.zalmeren.plugin.PluginService");
            intent.setComponent(componentName);
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            try {
                // The Executor overload of bindService makes the ServiceConnection methods run on
                // this pool.
                boolean bindService = context.bindService(intent, Context.BIND_AUTO_CREATE, executor,
                    connection);
                if (!bindService) {
                    Logger3.warn(TAG, PERSONAL_TTS_SDK + "bind service fail");
                    try {
                        // A false return can still leave the connection registered, so it is
                        // unbound here. An IllegalArgumentException means nothing was registered.
                        context.unbindService(connection);
                    } catch (IllegalArgumentException e) {
                        Logger3.errorWithCause(PERSONAL_TTS_SDK + "unbind service error", e);
                    }
                    callback.onBindFailed("bind service fail");
                } else {
                    Logger3.info(TAG, PERSONAL_TTS_SDK + "bind service succ");
                    // BINDING is set only on success, so a failed or refused bind leaves the
                    // connection free for another attempt.
                    bindState.set(BINDING);
                }
            } catch (SecurityException e) {
                // Without permission the state stays UNBOUND, and the owner gets onBindFailed.
                Logger3.error(TAG, PERSONAL_TTS_SDK + "no permission to bind service");
                callback.onBindFailed("no permission");
            }
            return;
        }
        Logger3.warn(TAG, PERSONAL_TTS_SDK + "bind service not repeat call");
    }

    public final void unbind() {
        // compareAndSet lets only one caller move from BINDING to UNBOUND, so unbindService runs
        // once per successful bind even when unbind is reached from several paths.
        if (bindState.compareAndSet(BINDING, UNBOUND)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger3.info(TAG, PERSONAL_TTS_SDK + "unbind service successfully");
            } catch (SecurityException | IllegalArgumentException e) {
                Logger3.errorWithCause(PERSONAL_TTS_SDK + "unbind service error", e);
            }
        }
        // Cleared even when nothing was bound, so any later connection event finds no callback.
        callback = null;
        mainHandler.cancelAll();
    }
}

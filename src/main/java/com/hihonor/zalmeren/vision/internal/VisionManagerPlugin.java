/*
 * Keeps one process-wide binding to a remote plugin service and shares it among any number of
 * VisionManagerClient objects. Client connect and disconnect requests, and the status updates from
 * connection callbacks, run as tasks on a single-thread executor, so they happen one at a time in
 * submission order. connectInternal either joins an existing or pending binding or binds afresh.
 * ServiceConnectedTask then links a death recipient and sends onReleased to the listed clients,
 * while death, disconnection or a failed bind send onPrepared. The binding is released on
 * disconnect only when the last listed client leaves.
 */
package com.hihonor.zalmeren.vision.internal;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.hihonor.adsdk.base.download.marketdownload.DispatchRunnable;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import com.hihonor.zalmeren.vision.common.EngineListener;
import com.hihonor.zalmeren.vision.common.PluginMetaDataUtil;

import engine.log.EngineLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VisionManagerPlugin {
    /**
     * Application context init by client.
     */
    private Context context;

    /**
     * The interface of the service.
     */
    PluginService service;

    /**
     * The list of connected clients.
     */
    private List<VisionManagerClient> connectedClientList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Lock instance to concurrent modify {@link VisionManagerPlugin#connectedClientList}
     */
    private Lock clientLock = new ReentrantReadWriteLock().writeLock();

    /**
     * Lock instance guarding changes to {@link VisionManagerPlugin#service}
     */
    private final ReentrantReadWriteLock serviceLock = new ReentrantReadWriteLock();

    /**
     * Linked to death recipient, listening death of binder
     */
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        /**
         * Called when the remote object has died, whether due to a crash or an explicit call;
         */
        @Override
        public final void binderDied() {
            // binderDied is called on a binder thread, so the status change and client
            // notification are queued to the executor.
            EngineLog.logInfo("VisionManagerPlugin", "enter binderDied...");
            executor.execute(new BinderDiedTask(VisionManagerPlugin.this));
            // Runs here rather than on the executor. It clears service, so a later connectInternal
            // cannot treat the dead binder as alive.
            unlinkDeathRecipient();
        }
    };

    /**
     * Set from the result of bindService and cleared by every updateConnectionStatus call. It is
     * read together with bindStartTime to decide whether a pending bind can be joined.
     */
    private volatile boolean connecting;

    /**
     * Becomes true only through updateConnectionStatus(true) while bound is set. When it is true,
     * connectInternal registers clients without binding again.
     */
    private boolean connectStatus;

    /**
     * Holds the result of the last bindService call. It is cleared once the last client
     * disconnects.
     */
    private boolean bound;

    /**
     * Time at which the service binding was last triggered. {@link VisionManagerPlugin#connectInternal}
     */
    private long bindStartTime;

    /**
     * A singleThreadExecutor can ensure serial connection and disconnection,
     * and also ensure synchronized operations on shared resources.
     */
    private ThreadPoolExecutor executor;

    public final Context getContext() {
        return context;
    }

    public final PluginService getService() {
        return service;
    }

    /**
     * Both callbacks only queue a task, so connection events are serialized with connect and
     * disconnect requests. A rejected task is logged and that event is dropped.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            EngineLog.logInfo("VisionManagerPlugin", "enter onServiceConnected...");
            try {
                executor.execute(new ServiceConnectedTask(VisionManagerPlugin.this, name, binder));
            } catch (RejectedExecutionException e) {
                EngineLog.logError("VisionManagerPlugin", "thread RejectedExecutionException: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EngineLog.logError("VisionManagerPlugin", "onServiceDisconnected: " + name);
            try {
                executor.execute(new ServiceDisconnectTask(VisionManagerPlugin.this));
            } catch (RejectedExecutionException e) {
                EngineLog.logError("VisionManagerPlugin", "thread RejectedExecutionException: " + e.getMessage());
            }
        }
    };

    VisionManagerPlugin() {

        // One core and one maximum thread with an unbounded queue gives a single worker that runs
        // tasks in FIFO order; a full queue never causes a rejection. With core timeout allowed,
        // the worker exits after 60 seconds idle and a new one starts for the next task.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static VisionManagerPlugin getInstance() {
        return VisionManagerPlugin.SingletonHolder.instance;
    }

    /**
     * Holds the singleton, which is initialized lazily when the holder is first referenced.
     */
    static final class SingletonHolder {
        /**
         * The holder class is initialized on first use of getInstance. JVM class initialization
         * makes this lazy creation happen exactly once even under concurrent calls.
         */
        static final VisionManagerPlugin instance = new VisionManagerPlugin();
    }

    /**
     * Try to connect the service. If already connected or connecting, only the client is registered.
     */
    public static Boolean connectInternal(VisionManagerPlugin plugin, VisionManagerClient client, Context context) {
        // if current connect status is connected, only need statistics reference.
        boolean isSuccess = false;
        // Already connected: the client is added without clearing the list and gets onReleased
        // straight away, because no later connection callback will arrive for it.
        if (plugin.connectStatus) {
            EngineLog.logInfo("VisionManagerPlugin", "current process is already connected to server, " +
                    "only need add client instance.");
            isSuccess = true;
            plugin.addClient(client, false);
            if (client.getCallback() == null) {
                EngineLog.logWarn("VisionManagerPlugin", "callback is null.");
            } else {
                client.getCallback().onReleased();
            }

            return isSuccess;
        }

        // While a bind is pending, a request arriving soon after it is simply queued for the
        // coming callback. With bindStartTime at 1000 ms, a call at 1300 ms (300 < 500) joins. A
        // call at 1700 ms (700 ≥ 500) joins only if the service binder is alive.
        if (plugin.connecting) {
            // current status is connecting, need add client into client List and wait callback.
            if (SystemClock.elapsedRealtime() - plugin.bindStartTime < 500) {
                EngineLog.logInfo("VisionManagerPlugin", "binder alive:just bind, less than 500ms");
                EngineLog.logInfo("VisionManagerPlugin", "current process is connecting to server, " +
                        "add client instance，please wait callback.");
                plugin.addClient(client, false);
                return true;
            }

            PluginService service = plugin.service;
            if (service != null && service.asBinder().isBinderAlive()) {
                EngineLog.logInfo("VisionManagerPlugin", "current process is connecting to server, " +
                        "add client instance，please wait callback.");
                plugin.addClient(client, false);
                return true;
            }

            // The pending bind is treated as stale: this clears connecting (and connectStatus),
            // and the code falls through to bind again.
            plugin.updateConnectionStatus(false);
        }

        // current status is disconnected, need try bind and add client into client List.
        plugin.context = (context instanceof Application) ? context : context.getApplicationContext();

        // A fresh bind clears the list first, so clients registered under an earlier binding are
        // dropped and only this client waits for the callback.
        plugin.addClient(client, true);

        if (plugin.context == null) {
            EngineLog.logError("VisionManagerPlugin", "local service not init. context is null");
        } else {
            Intent intent = new Intent();
            // The service class defaults to PluginService. It switches to VisionPluginService only
            // when the metadata has isVisionServiceExisted set to true; missing metadata or a
            // false flag keeps the default.
            Bundle metaData = PluginMetaDataUtil.getMetaData(plugin.context);
            String serviceName = "com.hihonor.zalmeren.plugin.PluginService";
            if (metaData == null) {
                EngineLog.logError("VisionManagerPlugin", "meta data is null.");
            } else {
                boolean isVisionServiceExisted = metaData.getBoolean("isVisionServiceExisted", false);
                if (isVisionServiceExisted) {
                    serviceName = "com.hihonor.zalmeren.plugin.VisionPluginService";
                } else {
                    EngineLog.logError("VisionManagerPlugin", "meta not contains isVisionServiceExisted");
                }
            }
            ComponentName name = new ComponentName("com.hihonor.zalmeren", serviceName);
            intent.setComponent(name);
            intent.setPackage(plugin.context.getPackageName());
            plugin.bound = plugin.context.bindService(intent, plugin.serviceConnection, Context.BIND_AUTO_CREATE);
            // When bindService returns false, the connection is still unbound. An
            // IllegalArgumentException from a connection that was never registered is only logged.
            if (!plugin.bound) {
                try {
                    plugin.context.unbindService(plugin.serviceConnection);
                } catch (IllegalArgumentException e) {
                    EngineLog.logWarn("VisionManagerPlugin", "unbindService::IllegalArgumentException::" + e.getMessage());
                }
            }
            // connecting and the start time are recorded after the bind attempt. A failed bind
            // leaves connecting false, so the next request binds afresh.
            plugin.connecting = plugin.bound;
            plugin.bindStartTime = SystemClock.elapsedRealtime();
            isSuccess = plugin.bound;
        }

        if (isSuccess) {
            EngineLog.logInfo("VisionManagerPlugin", "current process is begin to connect to server, now begin add client instance.");
        } else {
            EngineLog.logError("VisionManagerPlugin", "failed to trigger bind service.");
            // A missing context or a failed bind sends onPrepared to every listed client,
            // including the one just added.
            plugin.notifyDisconnected();
        }
        return isSuccess;
    }

    /**
     * Tells every connected client that the service is connected.
     */
    static void notifyServiceClient(VisionManagerPlugin plugin) {
        // Callbacks run while clientLock is held. The lock is a reentrant write lock, so a
        // callback that calls back into list methods on the same thread does not deadlock.
        Lock lock = plugin.clientLock;
        lock.lock();
        try {
            EngineLog.logInfo("VisionManagerPlugin", "notifyServiceClient, " +
                    "connectedClientList are " + plugin.clientListToString() + ".");
            for (VisionManagerClient client : plugin.connectedClientList) {
                EngineListener callback = client.getCallback();
                if (callback != null) {
                    callback.onReleased();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Disconnect client from service.
     */
    public static void disconnectClient(VisionManagerPlugin plugin, VisionManagerClient client) {
        plugin.disconnectClientLocked(client);
    }

    /**
     * Duplicates are found by contains. VisionManagerClient does not override equals, so this
     * compares identity, and the same instance is never listed twice.
     */
    private void addClient(VisionManagerClient client, boolean isNeedClear) {
        clientLock.lock();
        try {
            if (isNeedClear) {
                connectedClientList.clear();
            }

            if (connectedClientList.contains(client)) {
                EngineLog.logWarn("VisionManagerPlugin", String.format(Locale.ENGLISH, "current visionClient is " +
                        "already in connectedClientList, no need add again, visionClient is %d.", client.hashCode()));
            } else {
                connectedClientList.add(client);
            }
            EngineLog.logInfo("VisionManagerPlugin", String.format(Locale.ENGLISH,
                    "connectedClientList are %s.", clientListToString()));
        } finally {
            clientLock.unlock();
        }
    }

    /**
     * Disconnect client from service and maintain {@link VisionManagerPlugin#connectedClientList}.
     */
    private void disconnectClientLocked(VisionManagerClient client) {
        // An unknown client is ignored. If clients remain after removal, the binding stays, so
        // only the last departing client unbinds.
        clientLock.lock();
        try {
            if (!connectedClientList.contains(client)) {
                EngineLog.logInfo("VisionManagerPlugin", String.format(Locale.ENGLISH,
                        "connected ClientList not contains client is %s.", clientListToString()));
                return;
            }

            connectedClientList.remove(client);

            if (!connectedClientList.isEmpty()) {
                EngineLog.logInfo("VisionManagerPlugin", "still have " +
                        connectedClientList.size() + " client, can not disconnect, List are " +
                        clientListToString());
                return;
            }

            EngineLog.logInfo("VisionManagerPlugin", "no client is using, now begin to disconnect service.");
            // Unbind whenever a bind is held, also after the service died or its link failed.
            if (context != null && bound) {
                EngineLog.logInfo("VisionManagerPlugin", "unbindService");
                try {
                    context.unbindService(serviceConnection);
                } catch (NoSuchElementException e) {
                    EngineLog.logWarn("VisionManagerPlugin", "unbindService::NoSuchElementException::" + e.getMessage());
                }
            }

            // Status is reset while bound is still true; with isConnected false, connectStatus
            // ends up false either way. bound is cleared afterwards so the next connectInternal
            // binds again.
            unlinkDeathRecipient();
            updateConnectionStatus(false);
            bound = false;
            EngineLog.logInfo("VisionManagerPlugin", "disconnect service successfully.");
        } finally {
            clientLock.unlock();
        }
    }

    /**
     * Renders the list as its clients' hash codes, such as "[12, 34]", or as an empty string when
     * the list is empty. It takes clientLock again even when the caller already holds it, which
     * works because the write lock is reentrant.
     */
    private String clientListToString() {
        List<VisionManagerClient> clientList = connectedClientList;
        Lock lock = clientLock;
        lock.lock();
        try {
            if (clientList.isEmpty()) {
                return "";
            } else {
                List<Integer> hashCodeList = new ArrayList<>();
                for (VisionManagerClient client : clientList) {
                    hashCodeList.add(client.hashCode());
                }
                return hashCodeList.toString();
            }

        } finally {
            lock.unlock();
        }
    }

    final void notifyDisconnected() {
        clientLock.lock();
        try {
            EngineLog.logInfo("VisionManagerPlugin", String.format(Locale.ENGLISH,
                    "notifyDisConnected, connectedClientList are %s.", clientListToString()));

            for (VisionManagerClient client : connectedClientList) {
                EngineListener callback = client.getCallback();
                if (callback != null) {
                    callback.onPrepared();
                }
            }
        } finally {
            clientLock.unlock();
        }
    }

    /**
     * service is set to null in the finally block even if unlinkToDeath throws. Callers can rely
     * on service being null afterwards, which connectInternal and ServiceConnectedTask read as
     * disconnected.
     */
    private void unlinkDeathRecipient() {
        ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            if (service != null) {
                try {
                    EngineLog.logInfo("VisionManagerPlugin", "unlink to death");
                    service.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    EngineLog.logError("VisionManagerPlugin", "no such element");
                }
            }
        } finally {
            service = null;
            lock.writeLock().unlock();
        }
    }

    /**
     * Change connect status.
     */
    final void updateConnectionStatus(boolean isConnected) {
        // connectStatus can be true only while bound is set. For example,
        // updateConnectionStatus(true) with bound false still stores false. connecting is cleared
        // on every call, so any status update ends a pending bind.
        clientLock.lock();
        try {
            if (bound) {
                connectStatus = isConnected;
            } else {
                connectStatus = false;
            }

            connecting = false;
            EngineLog.logInfo("VisionManagerPlugin", "begin to update connectionStatus to " + connectStatus);

        } finally {
            clientLock.unlock();
        }
    }

    void disconnectService(VisionManagerClient client) {
        // A null client is ignored. Otherwise the request is queued on the executor and this
        // returns at once; a RejectedExecutionException reaches the caller, which keeps its
        // connected flag.
        if (client == null) {
            return;
        }
        EngineLog.logInfo("VisionManagerPlugin", String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %b, visionClient is %d.",
                connectStatus, client.hashCode()));

        executor.execute(new DispatchRunnable(2, this, client));
    }

    final boolean connectService(Context context, VisionManagerClient client)
            throws InterruptedException, ExecutionException {
        EngineLog.logInfo("VisionManagerPlugin", String.format(Locale.ENGLISH,
                "try to connect service, and current connectStatus is %b, visionClient is %d.",
                connectStatus, client.hashCode()));

        // Waits up to 5 seconds for connectInternal on the executor. On timeout false is returned,
        // but the task is not cancelled and may still bind later. Interrupted and execution
        // exceptions pass to the caller.
        Future<Boolean> future = executor.submit(() -> connectInternal(VisionManagerPlugin.this, client, context));
        try {
            return future.get(5, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            EngineLog.logError("VisionManagerPlugin", "time out exception");
        }
        return false;
    }
}

/*
 * Keeps one process-wide binding to the remote NLU plugin service, shared by every NluAnalyzer in
 * its client list. connectService lists a client and starts a bind only when the status is neither
 * IS_CONNECTED nor BEGIN_CREATE_CONNECTION. The bind result arrives on the single-thread executor,
 * where onServiceBound fetches the NLU binder, stores it, sets the status and reports it to each
 * listed client's callback. disconnectService removes a client and unbinds, resetting status and
 * service, only when the list becomes empty. A write lock serializes list and status changes,
 * while the volatile status and service fields are read without it.
 */
package com.hihonor.voicekit.ccnlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.calendar.DayKeyMapper;
import com.hihonor.voicekit.nlu.service.INLUService;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

final class NluServiceManager {
    private static final NluServiceManager INSTANCE = new NluServiceManager();
    static final String TAG = NluServiceManager.class.getSimpleName();

    /**
     * One worker thread and a queue of eight. bindService delivers connection callbacks on it, and
     * those callbacks queue their real work back onto it, so bind results and disconnects are
     * handled one at a time in order. With the default rejection policy a ninth pending task is
     * rejected with RejectedExecutionException.
     */
    ThreadPoolExecutor executor;

    private final ServiceConnection serviceConnection;

    /**
     * Reentrant, so updateBindSuccessInfo can call updateBindStatus and notifyConnectCallbacks
     * while holding it. Client callbacks can likewise call connectService or disconnectService on
     * the same thread while it is held.
     */
    private final ReentrantReadWriteLock.WriteLock writeLock;

    /**
     * Holds NluAnalyzer instances without duplicates, because addClientInstance checks contains
     * first; a non-empty list keeps the binding alive.
     */
    private ArrayList connectedClients = new ArrayList();

    /**
     * Set to an application context when a bind starts and not cleared on disconnect, so
     * getCallerPackageName keeps returning the package afterwards.
     */
    private Context context;

    /**
     * Volatile so isConnected and getNluService can read without taking the lock.
     */
    private volatile INLUService nluService;

    private volatile ConnectionStatus connectionStatus;

    /**
     * The code and message of a status are what clients receive through onServiceConnect, e.g.
     * code 0 with "IS_CONNECTED" after a successful bind.
     */
    enum ConnectionStatus {
        IS_CONNECTED(0,"IS_CONNECTED"),
        NOT_CONNECT(1,"NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2,"BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3,"SERVER_IS_DEAD");

        private int code;
        private String message;

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    class NluServiceConnection implements ServiceConnection {
        final NluServiceManager manager;

        NluServiceConnection(NluServiceManager manager) {

            this.manager = manager;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NluLogger.logInfo(TAG, "enter onServiceConnected...");
            // Work is queued rather than done inline, so it runs as a separate task after this
            // callback returns.
            this.manager.executor.execute(new ServiceConnectedTask(this, iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NluLogger.logInfo(TAG, "onServiceDisconnected...");
            this.manager.executor.execute(new ServiceDisconnectedTask(this));
        }

        class ServiceConnectedTask implements Runnable {
            final NluServiceConnection connection;

            final IBinder binder;

            ServiceConnectedTask(NluServiceConnection connection, IBinder binder) {
                this.connection = connection;
                this.binder = binder;
            }

            @Override
            public final void run() {
                NluServiceManager.onServiceBound(connection.manager,this.binder);
            }
        }

        class ServiceDisconnectedTask implements Runnable {
            final NluServiceConnection connection;

            ServiceDisconnectedTask(NluServiceConnection connection) {
                this.connection = connection;
            }

            @Override
            public final void run() {
                NluServiceConnection conn = connection;
                // The service reference is left in place; with NOT_CONNECT, isReady turns false so
                // analyzer requests return empty strings.
                conn.manager.updateBindStatus(ConnectionStatus.NOT_CONNECT);
                conn.manager.writeLock.lock();
                try {
                    // Iterating over a copy lets a callback call release, which removes the
                    // analyzer from the live list on this same thread.
                    for (NluAnalyzer it : new ArrayList<NluAnalyzer>(conn.manager.connectedClients)) {
                        NluServiceCallback nluServiceCallback = it.getCallback();
                        if (nluServiceCallback != null) {
                            nluServiceCallback.onServiceDisconnected();
                        }
                    }
                } finally {
                    conn.manager.releaseWriteLock();
                }
            }
        }
    }

    public static NluServiceManager getInstance() {
        return INSTANCE;
    }

    private NluServiceManager() {
        connectionStatus = ConnectionStatus.NOT_CONNECT;
        context = null;
        writeLock = new ReentrantReadWriteLock().writeLock();
        serviceConnection = new NluServiceConnection(this);
         executor = new ThreadPoolExecutor( 1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));
    }

    /**
     * Two-step lookup: the bound binder is read as a PluginService, whose getBinder call with the
     * "central_control_nlu_binder" key yields the NLU binder. Success stores the service and
     * notifies clients with IS_CONNECTED. A null service, null binder or RemoteException falls
     * through to NOT_CONNECT with notification, and any other throwable gets the same reset and is
     * rethrown.
     */
    static void onServiceBound(NluServiceManager manager,IBinder binder) {
        INLUService nLuService = null;
        boolean bound = false;
        String TAG = NluServiceManager.TAG;
        try {
            try {
                PluginService daService = PluginService.PluginServiceStub.asInterface(binder);
                if (daService == null) {
                    NluLogger.logError(TAG, "onServiceConnected:Get PluginService Failed");
                } else {
                    // connectService stored the context before binding, so it is set when this
                    // runs after a bind.
                    NluLogger.logInfo(TAG, "caller packageName is " + manager.context.getPackageName());
                    IBinder serviceBinder = daService.getBinder("central_control_nlu_binder");
                    if (serviceBinder == null) {
                        NluLogger.logError(TAG, "bind service failed, because remoteBinder is null.");
                    } else {
                        nLuService = INLUService.Stub.asInterface(serviceBinder);
                        bound = true;
                    }
                }
            } catch (RemoteException e) {
                NluLogger.logError(TAG, "onServiceConnected:Get NluService Failed");
            }
        } catch (Throwable th) {
            NluLogger.logError(TAG, "bind service failed, because daService is null.");
            manager.updateBindStatus(ConnectionStatus.NOT_CONNECT);
            manager.notifyConnectCallbacks();
            throw th;
        }
        if (bound) {
            NluLogger.logInfo(TAG, "bind nluService success,caller pkg is " + manager.getCallerPackageName() + ".");
            manager.updateBindSuccessInfo(nLuService);
            return;
        }
        NluLogger.logError(TAG, "bind service failed, because daService is null.");
        manager.updateBindStatus(ConnectionStatus.NOT_CONNECT);
        manager.notifyConnectCallbacks();
    }

    private String describeClients() {
        if (connectedClients.isEmpty()) {
            return "";
        }
        return ((List) connectedClients.stream().map(new DayKeyMapper(11)).collect(Collectors.toList())).toString();
    }

    /**
     * Sends the current status to every listed client's callback while holding the write lock, so
     * connect and disconnect calls from other threads wait until all callbacks return. The copy
     * protects the loop from list changes made by callbacks.
     */
    private void notifyConnectCallbacks() {
        writeLock.lock();
        try {
            for (Object next : new ArrayList(connectedClients)) {
                NluAnalyzer nluClient = (NluAnalyzer) next;
                NluServiceCallback nluServiceCallback = nluClient.getCallback();
                ConnectionStatus bindStatus = connectionStatus;
                if (nluServiceCallback != null) {
                    nluServiceCallback.onServiceConnect(bindStatus.getCode(),bindStatus.getMessage());
                }
            }
        } finally {
            releaseWriteLock();
        }
    }

    private boolean bindNluService() {
        Context context = this.context;
        String TAG = NluServiceManager.TAG;
        if (context == null) {
            NluLogger.logError(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.CCNluPluginService"
        ));
        // BIND_AUTO_CREATE starts the service if needed, and passing the executor makes the system
        // deliver the ServiceConnection callbacks on it. A SecurityException is not caught here
        // but in connectService.
        boolean bindService = context.bindService(intent, Context.BIND_AUTO_CREATE| Context.BIND_IMPORTANT,
                executor, serviceConnection);
        if (!bindService) {
            NluLogger.logInfo(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    private void releaseWriteLock() {
        // Unlocks one hold count, and only when this thread holds the lock, so nested callers keep
        // their outer hold.
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    final void updateBindStatus(ConnectionStatus connectStatus) {
        String tag = NluServiceManager.TAG;
        NluLogger.logInfo(tag, "begin to update connectionStatus to " + connectStatus.getMessage() + ".");
        // Not wrapped in try/finally; the assignment between lock and release cannot throw.
        writeLock.lock();
        connectionStatus = connectStatus;
        releaseWriteLock();
        NluLogger.logInfo(tag, "success to update connectionStatus to " + connectStatus.getMessage() + ".");
    }

    private void updateBindSuccessInfo(INLUService service) {
        writeLock.lock();
        try {
            // The service is stored before the status turns IS_CONNECTED, so any thread that sees
            // the connected status through the volatile field also finds the service.
            nluService = service;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyConnectCallbacks();
        } finally {
            releaseWriteLock();
        }
    }

    public void disconnectService(NluAnalyzer client) {
        if (client == null) {
            return;
        }
        String tag = NluServiceManager.TAG;
        NluLogger.logInfo(tag, "try to disconnect service, and current connectStatus is " + this.isConnected() + ", nluClient is " + client.hashCode() + ".");
        this.writeLock.lock();
        try {
            if (this.connectedClients.contains(client)) {
                this.connectedClients.remove(client);
            }
            // Other analyzers still use the binding, so only this client is removed.
            if (!this.connectedClients.isEmpty()) {
                NluLogger.logInfo(tag, "still have " + this.connectedClients.size() + " client, can not disconnect, connectedClientList are " + this.describeClients() + ".");
                return;
            }
            NluLogger.logInfo(tag, "no client is using, now begin to disconnect service.");
            // unbindService runs whenever a context is stored, since the binding stays registered
            // after the server died or while binding. The status is reset to NOT_CONNECT below
            // either way.
            if (this.context != null) {
                try {
                    this.context.unbindService(this.serviceConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    NluLogger.logWarn(TAG , "unlink death error.");
                }
            }
            // Status is reset before the service is cleared, so isReady fails before getNluService
            // can return null.
            this.updateBindStatus(NluServiceManager.ConnectionStatus.NOT_CONNECT);
            this.nluService = null;
            NluLogger.logInfo(TAG , "unbind nluService success,caller pkg is " + this.getCallerPackageName() + ".");
        } finally {
            this.releaseWriteLock();
        }
    }

    /**
     * When already connected, the client is listed and its callback hears IS_CONNECTED at once.
     * While connecting, it is only listed and hears the outcome later from notifyConnectCallbacks;
     * otherwise a new bind starts. Returns true except when triggering the bind fails. Example: A
     * starts the bind, B arrives during it and is just listed, C after success gets code 0
     * immediately.
     */
    public final boolean connectService(NluAnalyzer client, Context context) {
        NluServiceManager manager = this;
        String tag = NluServiceManager.TAG;
        boolean bindNluService;
        // The client must be non-null, since its hashCode is read before any check.
        NluLogger.logInfo(tag, androidx.appcompat.widget.a_2.g("try to connect service, and current connectStatus is ", manager.connectionStatus.getMessage(), ", nluClient is ", client.hashCode(), "."));
        manager.writeLock.lock();
        try {
            if (manager.connectionStatus == ConnectionStatus.IS_CONNECTED) {
                NluLogger.logInfo(tag, "current process is already connected to server, only need add client instance.");
                manager.addClientInstance(client);
                NluServiceCallback nluServiceCallback = client.getCallback();
                if (nluServiceCallback == null) {
                    return true;
                }
                nluServiceCallback.onServiceConnect(NluServiceManager.ConnectionStatus.IS_CONNECTED.getCode(), NluServiceManager.ConnectionStatus.IS_CONNECTED.getMessage());
                return true;
            }
            if (manager.connectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                NluLogger.logInfo(tag, "current process is connecting to server, only need add client instance.");
                manager.addClientInstance(client);
                return true;
            }
            // Using the application context ties the binding to the process rather than to an
            // Activity or Service that may be destroyed.
            if (context instanceof Application) {
                NluLogger.logInfo(tag, "input context is application context.");
                manager.context = context;
            } else {
                NluLogger.logInfo(tag, "input context is not application context, now using it's application context.");
                manager.context = context.getApplicationContext();
            }
            // Starts a new bind; clients already registered stay listed.
            // Set before binding so concurrent connectService calls take the in-progress branch
            // instead of binding again.
            manager.updateBindStatus(NluServiceManager.ConnectionStatus.BEGIN_CREATE_CONNECTION);
            manager.addClientInstance(client);
            try {
                NluLogger.logInfo(tag, "start bind NLPLocalService.");
                bindNluService = manager.bindNluService();
                NluLogger.logInfo(tag, "trigger bind service result is " + bindNluService);
            } catch (SecurityException e) {
                NluLogger.logBindError(tag, e);
                // A SecurityException from bindService is logged and handled like a refused bind.
                bindNluService = false;
            }

            // On failure every listed client's callback receives NOT_CONNECT.
            if (!bindNluService) {
                NluLogger.logError(tag, "failed to trigger bind service.");
                manager.updateBindStatus(NluServiceManager.ConnectionStatus.NOT_CONNECT);
                manager.notifyConnectCallbacks();
            } else {
                NluLogger.logInfo(tag, "success to trigger bind service.");
                return true;
            }
        } finally {
            manager.releaseWriteLock();
        }
        // Reached only when triggering the bind failed; the client stays listed.
        return false;
    }

    private void addClientInstance(NluAnalyzer client) {
        String tag = NluServiceManager.TAG;
        // Duplicate detection uses contains, i.e. equals, which for NluAnalyzer is object identity
        // since it does not override equals.
        if (this.connectedClients.contains(client)) {
            NluLogger.logWarn(tag, "current nluClient is already in connectedClientList, no need add again, nluClient is " + client.hashCode() + ".");
        } else {
            this.connectedClients.add(client);
        }
        NluLogger.logInfo(tag, "connectedClientList are " + this.describeClients() + ".");
    }

    public final String getCallerPackageName() {
        Context context = this.context;
        if (context != null) {
            return context.getPackageName();
        }
        // Fallback used before any connectService call has stored a context.
        return "UNKNOW_PKG";
    }

    public final INLUService getNluService() {
        return this.nluService;
    }

    public final boolean isConnected() {
        return this.connectionStatus == NluServiceManager.ConnectionStatus.IS_CONNECTED;
    }
}

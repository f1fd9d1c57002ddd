/*
 * Keeps one process-wide binding to the NLG plugin service and shares it among every registered
 * NlgClient. connect records the client and binds the plugin service when nothing is connected or
 * connecting. The binding callbacks run on a single worker thread, where handleServiceConnected
 * extracts the NLG binder and either stores it or marks the attempt failed. Status changes and
 * client-list edits happen under one reentrant lock, and each registered client's callback is told
 * the outcome. disconnectService removes a client and unbinds once the list is empty.
 */
package com.hihonor.voicekit.nlg.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import callback.ServiceCallback;
import com.android.calendar.hap.vcalendar.ValueExtractor;
import app.log4.SdkLog;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

final class NlgServiceConnector {
    public static final int defaultIndex = 0;
    private static final NlgServiceConnector INSTANCE = new NlgServiceConnector();
    private Context appContext = null;
    /**
     * Holds the clients sharing the binding; connect adds them and disconnectService removes them,
     * and the service is unbound only when this list becomes empty.
     */
    private ArrayList<NlgClient> clients = new ArrayList<>();
    /**
     * One worker thread runs the binding callbacks in arrival order, off the main thread that
     * delivers them; up to eight more tasks can wait in the queue.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(8));
    private volatile NlgService nlgService;
    /**
     * Only the write half of a ReentrantReadWriteLock is used, as a plain reentrant lock.
     * Reentrancy lets updateBindSuccessInfo hold it while updateBindStatus and
     * notifyClientsConnected lock it again.
     */
    private Lock lock = new ReentrantReadWriteLock().writeLock();
    /**
     * Moves from NOT_CONNECT to BEGIN_CREATE_CONNECTION when connect starts a bind. It then
     * becomes IS_CONNECTED on success, or returns to NOT_CONNECT on failure, disconnection or the
     * last client leaving.
     */
    private volatile ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECT;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            int i = defaultIndex;
            SdkLog.logInfo("d", "enter onServiceConnected...");
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    handleServiceConnected(NlgServiceConnector.this, iBinder);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            int i = defaultIndex;
            SdkLog.logInfo("d", "onServiceDisconnected...");
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // The status turns false first, so NlgClient.isReady rejects commands even
                    // though the stored NlgService reference is kept.
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    lock.lock();
                    try {
                        // A copy of the list is iterated so that a callback which connects or
                        // disconnects a client does not disturb the loop; the reentrant lock lets
                        // such a callback lock again on this thread.
                        Iterator<NlgClient> it = new ArrayList<>(clients).iterator();
                        while (it.hasNext()) {
                            ServiceCallback callback = it.next().getCallback();
                            if (callback != null) {
                                callback.onServiceDisconnected();
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });
        }
    };

    /**
     * A status's code and message are what clients receive in onServiceConnect, for example 0 and
     * IS_CONNECTED on success, or 1 and NOT_CONNECT on failure.
     */
    enum ConnectionStatus {IS_CONNECTED(0, "IS_CONNECTED"), NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"), SERVER_IS_DEAD(3, "SERVER_IS_DEAD");
       private int code;
       private String message;

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }
    }

    private NlgServiceConnector() {
    }

    /**
     * Runs on the worker thread. The bound binder is treated as a PluginService and asked for the
     * binder named nlg_binder. That binder is used directly when queryLocalInterface finds a local
     * NlgService, and otherwise it is wrapped in NlgServiceProxy.
     */
    static void handleServiceConnected(NlgServiceConnector nlgServiceConnector, IBinder iBinder) {
        nlgServiceConnector.getClass();
        NlgService nlgService = null;
        try {
            try {
                PluginService pluginService = PluginService.PluginServiceStub.asInterface(iBinder);
                if (pluginService == null) {
                    SdkLog.logError("d", "onServiceConnected:Get PluginService Failed");
                } else {
                    SdkLog.logInfo("d", "caller packageName is " + nlgServiceConnector.appContext.getPackageName());
                    IBinder remoteBinder = pluginService.getBinder("nlg_binder");
                    if (remoteBinder == null) {
                        SdkLog.logError("d", "bind service failed, because remoteBinder is null.");
                    } else {
                        int code = NlgService.NlgServiceStub.defaultCode;
                        IInterface localInterface = remoteBinder.queryLocalInterface("com.hihonor.voicekit.nlg.service.INLGService");
                        if (localInterface == null || !(localInterface instanceof NlgService)) {
                            nlgService = new NlgService.NlgServiceStub.NlgServiceProxy(remoteBinder);
                        } else {
                            nlgService = (NlgService) localInterface;
                        }
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException from getBinder leaves nlgService null, so the failure path
                // after the try handles it rather than a rethrow.
                SdkLog.logError("d", "onServiceConnected:Get NlgService Failed");
            }
        } catch (Throwable throwable) {
            // Any other throwable still marks the status NOT_CONNECT and tells the clients before
            // it is rethrown, so the status does not stay at BEGIN_CREATE_CONNECTION.
            SdkLog.logError("d", "bind service failed, because daService is null.");
            nlgServiceConnector.updateBindStatus(ConnectionStatus.NOT_CONNECT);
            nlgServiceConnector.notifyClientsConnected();
            throw throwable;
        }
        if (nlgService != null) {
            Locale locale = Locale.ENGLISH;
            SdkLog.logInfo("d", "bind nlgService success,caller pkg is " + nlgServiceConnector.getCallerPackage() + ".");
            nlgServiceConnector.updateBindSuccessInfo(nlgService);
            return;
        }
        // Failure is reported through onServiceConnect with the NOT_CONNECT code, so every
        // registered client learns the attempt ended.
        SdkLog.logError("d", "bind service failed, because daService is null.");
        nlgServiceConnector.updateBindStatus(ConnectionStatus.NOT_CONNECT);
        nlgServiceConnector.notifyClientsConnected();
    }

    /**
     * Takes no lock itself; every caller shown holds the lock. A duplicate client is logged and
     * not added twice, and the list is logged either way.
     */
    private void addClientInstance(NlgClient nlgClient) {
        if (this.clients.contains(nlgClient)) {
            Locale locale = Locale.ENGLISH;
            SdkLog.logWarn("d",
                    "current nlgClient is already in connectedClientList, no need add again, nlgClient is " + nlgClient.
                            hashCode() + ".");
        } else {
            this.clients.add(nlgClient);
        }
        Locale locale2 = Locale.ENGLISH;
        SdkLog.logInfo("d", "connectedClientList are " + describeClients() + ".");
    }

    public static NlgServiceConnector getInstance() {
        return INSTANCE;
    }

    private String describeClients() {
        // An empty list gives an empty string; otherwise each client is mapped through the
        // extractor and the resulting list is printed.
        if (this.clients.isEmpty()) {
            return "";
        }
        return ((List) this.clients.stream().map(new ValueExtractor(6)).collect(Collectors.toList())).toString();
    }

    /**
     * Sends every client that has a callback the current status's code and message, reading the
     * status at send time, so it serves for failure as well as success.
     */
    private void notifyClientsConnected() {
        this.lock.lock();
        try {
            Iterator<NlgClient> it = new ArrayList<>(this.clients).iterator();
            while (it.hasNext()) {
                NlgClient next = it.next();
                ServiceCallback callback = next.getCallback();
                ConnectionStatus connectionStatus = this.connectionStatus;
                if (callback != null) {
                    callback.onServiceConnect(connectionStatus.getCode(), connectionStatus.getMessage());
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    private boolean bindNlgService() {
        if (this.appContext == null) {
            SdkLog.logError("d", "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.NlgPluginService"));
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running. A
        // true result only means binding started; the outcome comes later in serviceConnection.
        if (this.appContext.bindService(intent, this.serviceConnection, 1)) {
            return true;
        }
        SdkLog.logInfo("d", "NLGAPILocalService is not bound.");
        return false;
    }

    final void updateBindStatus(ConnectionStatus connectionStatus) {
        Locale locale = Locale.ENGLISH;
        SdkLog.logInfo("d", "begin to update connectionStatus to " + connectionStatus.getMessage() + ".");
        this.lock.lock();
        // The field is volatile as well as written under the lock, so isConnected reads it without
        // locking.
        this.connectionStatus = connectionStatus;
        this.lock.unlock();
        SdkLog.logInfo("d", "success to update connectionStatus to " + connectionStatus.getMessage() + ".");
    }

    private void updateBindSuccessInfo(NlgService nlgService) {
        this.lock.lock();
        try {
            // The service reference is stored before the status becomes IS_CONNECTED, so a client
            // that sees isConnected as true finds the service set.
            this.nlgService = nlgService;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyClientsConnected();
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean connect(NlgClient nlgClient, Context context) {
        boolean bound;
        Locale locale = Locale.ENGLISH;
        SdkLog.logInfo("d",
                androidx.appcompat.widget.a_2.g("try to connect service, and current connectStatus is ",
                        this.connectionStatus.getMessage(), ", nlgClient is ", nlgClient.hashCode(), "."));
        this.lock.lock();
        try {
            // When already connected, the client joins and is told at once with the IS_CONNECTED
            // code, with no new bind.
            if (this.connectionStatus == ConnectionStatus.IS_CONNECTED) {
                SdkLog.logInfo("d", "current process is already connected to server, only need add client instance.");
                addClientInstance(nlgClient);
                ServiceCallback callback = nlgClient.getCallback();
                if (callback != null) {
                    callback.onServiceConnect(ConnectionStatus.IS_CONNECTED.getCode(), ConnectionStatus.IS_CONNECTED.getMessage());
                }
                return true;
            } else if (this.connectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                // When a bind is in progress, the client only joins the list and hears the result
                // with the others when the worker thread calls notifyClientsConnected.
                SdkLog.logInfo("d", "current process is connecting to server, only need add client instance.");
                addClientInstance(nlgClient);
                return true;
            } else {
                // An Application context is kept as is and any other context is swapped for its
                // application context, so binding and the later unbind use the application context
                // rather than the caller's component.
                if (context instanceof Application) {
                    SdkLog.logInfo("d", "input context is application context.");
                    this.appContext = context;
                } else {
                    SdkLog.logInfo("d", "input context is not application context, now using it's application context.");
                    this.appContext = context.getApplicationContext();
                }
                // A fresh attempt keeps the clients already listed from an earlier binding.
                updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
                addClientInstance(nlgClient);
                try {
                    SdkLog.logInfo("d", "start bind NLGLocalService.");
                    bound = bindNlgService();
                    SdkLog.logInfo("d", "trigger bind service result is " + bound);
                } catch (SecurityException e) {
                    // bindService can refuse with a SecurityException, which counts the same as a
                    // false result.
                    SdkLog.logBindServiceError(e);
                    bound = false;
                }
                if (bound) {
                    SdkLog.logInfo("d", "success to trigger bind service.");
                    return true;
                }
                SdkLog.logError("d", "failed to trigger bind service.");
                // On failure every listed client, including ones from earlier attempts, is told
                // NOT_CONNECT synchronously on this thread.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyClientsConnected();
                return false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void disconnectService(NlgClient nlgClient) {
        if (nlgClient != null) {
            Locale locale = Locale.ENGLISH;
            SdkLog.logInfo("d",
                    "try to disconnect service, and current connectStatus is " + isConnected() + ", nlgClient is " + nlgClient.hashCode() + ".");
            this.lock.lock();
            try {
                if (this.clients.contains(nlgClient)) {
                    this.clients.remove(nlgClient);
                }
                // Only the last client's departure unbinds; while clients remain, the binding
                // stays and only the remaining list is logged.
                if (this.clients.isEmpty()) {
                    SdkLog.logInfo("d", "no client is using, now begin to disconnect service.");
                    if (this.appContext != null) {
                        try {
                            this.appContext.unbindService(this.serviceConnection);
                        } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                            // unbindService throws IllegalArgumentException for a connection that
                            // is not registered, for example on a second unbind; it is logged and
                            // ignored so that the status still resets.
                            Locale locale2 = Locale.ENGLISH;
                            SdkLog.logWarn("d", "unlink death error.");
                        }
                    }
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    this.nlgService = null;
                    Locale locale3 = Locale.ENGLISH;
                    SdkLog.logInfo("d", "unbind nlgService success,caller pkg is " + getCallerPackage() + ".");
                    return;
                }
                SdkLog.logInfo("d",
                        "still have " + this.clients.size() + " client, can not disconnect, connectedClientList are " +
                                describeClients() + ".");
            } finally {
                this.lock.unlock();
            }
        }
    }

    public final String getCallerPackage() {
        // Before any connect there is no context, and a fixed placeholder name is returned
        // instead.
        Context context = this.appContext;
        if (context != null) {
            return context.getPackageName();
        }
        return "UNKNOW_PKG";
    }

    public final NlgService getNlgService() {
        return this.nlgService;
    }

    public final boolean isConnected() {
        return this.connectionStatus == ConnectionStatus.IS_CONNECTED;
    }
}

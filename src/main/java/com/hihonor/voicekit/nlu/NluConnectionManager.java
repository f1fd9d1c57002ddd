/*
 * Keeps one process-wide binding to an NLU engine service that any number of NluClient objects
 * share, and reports connection changes to each client's NluServiceCallback. connectService
 * records the client, picks the engine package on first use and starts bindService; the
 * ServiceConnection hands every connect or disconnect event to a single-thread executor, which
 * resolves the remote interface through a PluginService binder, stores it and notifies all
 * clients. disconnectService unbinds only once the last client has left. Status, client list and
 * service reference are shared state, changed under one reentrant lock. The static execute helpers
 * forward requests to whichever remote interface the caller fetched.
 */
package com.hihonor.voicekit.nlu;

import zalmeren.central.CoreService;
import aiplugin.ZalmeRen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import voiceengine.VoiceEngine;

final class NluConnectionManager {
    static final String TAG = NluConnectionManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance needs no synchronisation.
     */
    private static final NluConnectionManager INSTANCE = new NluConnectionManager();

    /**
     * Guarded by lock. Duplicates are never added, and clients already registered stay listed
     * when a fresh bind starts.
     */
    private final ArrayList<NluClient> connectedClients = new ArrayList<>();

    /**
     * Volatile so isConnected and the log lines can read it without taking the lock; every write
     * goes through updateBindStatus.
     */
    private volatile ConnectStatus connectStatus = ConnectStatus.NOT_CONNECT;

    /**
     * Set on each new bind attempt and kept after unbinding, so getCallerPackageName and
     * isNluSplitInstalled keep working after disconnect.
     */
    private Context context = null;

    /**
     * The write half of a ReentrantReadWriteLock, used as a plain reentrant mutex; reentrancy lets
     * connectService call updateBindStatus and notifyClientsStatus while already holding it.
     */
    private final Lock lock = new ReentrantReadWriteLock().writeLock();

    /**
     * Chosen once in bindNluService and never recomputed while non-null; it decides whether the
     * stored service is a VoiceEngine or a ZalmeRen.
     */
    AccountRule engineType;

    /**
     * Read by ConnectedTask after binding; connectService always sets it to "common", which makes
     * that task stop right after storing the service.
     */
    String methodName = null;
    private final ServiceConnection serviceConnection = new NluServiceConnection(this);

    /**
     * Holds either a VoiceEngine or a ZalmeRen depending on engineType; null until a connection
     * succeeds and again after disconnectService.
     */
    private volatile IInterface service;

    /**
     * One worker thread runs connect and disconnect events strictly in arrival order; the queue
     * holds at most 8 pending tasks, and the default policy throws RejectedExecutionException
     * beyond that.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));

    private NluConnectionManager() {
    }

    /**
     * get the NluConnectionManager instance.
     *
     * @return the NluConnectionManager instance
     */
    public static NluConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a log string of client hash codes, for example "[1234, 5678]", or an empty string
     * when no client is registered.
     */
    private String describeConnectedClients() {
        if (connectedClients.isEmpty()) {
            return "";
        }
        return connectedClients.stream().map(NluClient::hashCode).collect(Collectors.toList()).toString();
    }

    /**
     * connect to NLU service.
     *
     * @param callbackConnectClient connect client
     * @param callerContext caller's context
     * @return connect result
     */
    public final boolean connectService(NluClient callbackConnectClient, Context callerContext) {
        // Both arguments must be non-null here: the client is dereferenced for logging, and
        // callerContext is used whenever no connection exists yet.
        NluLog.info(TAG, "try to connect service, and current connectStatus is "
                + connectStatus.getMessage() + ", nluClient is "
                + callbackConnectClient.hashCode() + ".");

        methodName = "common";
        lock.lock();
        try {
            // When already connected, only the new client gets an immediate IS_CONNECTED callback
            // with code 0; the other clients were told earlier.
            if (connectStatus == ConnectStatus.IS_CONNECTED) {
                NluLog.info(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(callbackConnectClient);
                NluServiceCallback serviceConnectCallback = callbackConnectClient.getServiceConnectCallback();
                if (serviceConnectCallback != null) {
                    serviceConnectCallback.onServiceConnect(ConnectStatus.IS_CONNECTED.getCode(), ConnectStatus.IS_CONNECTED.getMessage());
                }
                return true;
            } else if (connectStatus == ConnectStatus.BEGIN_CREATE_CONNECTION) {
                NluLog.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(callbackConnectClient);
                return true;
            }
            // Storing the application context ties the binding to the process rather than to an
            // Activity or Service that may be destroyed first.
            if (callerContext instanceof Application) {
                NluLog.info(TAG, "input context is application context.");
                this.context = callerContext;
            } else {
                NluLog.info(TAG, "input context is not application context, now using it's application context.");
                this.context = callerContext.getApplicationContext();
            }
            // Status moves to BEGIN_CREATE_CONNECTION before binding, so a second caller arriving
            // during bindService takes the queue-only branch above.
            updateBindStatus(ConnectStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(callbackConnectClient);
            boolean isBindResult;
            try {
                NluLog.info(TAG, "start bind NLPLocalService.");
                // A true result means only that the bind was started; the service becomes usable
                // after onServiceConnected runs on the executor.
                isBindResult = bindNluService();
                NluLog.info(TAG, "trigger bind service result is " + isBindResult);
            } catch (SecurityException e) {
                NluLog.logBindSecurityError(TAG, e);
                isBindResult = false;
            }
            if (isBindResult) {
                NluLog.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                NluLog.error(TAG, "failed to trigger bind service.");
                // On failure every queued client, including ones that joined while connecting,
                // receives NOT_CONNECT with code 1.
                updateBindStatus(ConnectStatus.NOT_CONNECT);
                notifyClientsStatus();
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * Uses equals through contains, so calling connectService twice with the same client registers
     * it once and it needs only one disconnectService.
     */
    private void addClientInstance(NluClient connectClient) {
        if (connectedClients.contains(connectClient)) {
            NluLog.warn(TAG, "current nluClient is already in connectedClientList, no need add again, nluClient is "
                    + connectClient.hashCode() + ".");
        } else {
            connectedClients.add(connectClient);
        }
        NluLog.info(TAG, "connectedClientList are " + describeConnectedClients() + ".");
    }

    /**
     * Each client gets the status current at call time, so this must run after updateBindStatus.
     */
    private void notifyClientsStatus() {
        lock.lock();
        try {
            // Iterates a copy, so a callback that adds or removes clients cannot break the loop.
            for (NluClient client : new ArrayList<>(connectedClients)) {
                NluServiceCallback serviceConnectCallback = client.getServiceConnectCallback();
                if (serviceConnectCallback != null) {
                    serviceConnectCallback.onServiceConnect(connectStatus.getCode(), connectStatus.getMessage());
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * disconnect to NLU service.
     *
     * @param nluClient nluClient
     */
    public void disconnectService(NluClient nluClient) {
        // A null client is ignored silently.
        if (nluClient == null) {
            return;
        }
        NluLog.info(TAG, "try to disconnect service, and current connectStatus is " + isConnected()
                + ", nluClient is " + nluClient.hashCode() + ".");
        lock.lock();
        try {
            if (connectedClients.contains(nluClient)) {
                connectedClients.remove(nluClient);
            }
            // The client list works as a reference count: the binding stays up while any client
            // remains.
            if (!connectedClients.isEmpty()) {
                NluLog.info(TAG, "still have " + connectedClients.size()
                        + " client, can not disconnect, connectedClientList are "
                        + describeConnectedClients() + ".");
                return;
            }
            NluLog.info(TAG, "no client is using, now begin to disconnect service.");
            // Any existing binding is released, including one still in flight or whose service died.
            if (context != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    NluLog.warn(TAG, "unlink death error.");
                }
            }
            // Status is reset and the service reference cleared even if unbindService threw, so a
            // later connectService starts a fresh bind.
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            service = null;
            NluLog.info(TAG, "unbind nluService success,caller pkg is " + getCallerPackageName() + ".");
        } finally {
            lock.unlock();
        }
    }

    /**
     * get the caller's package name.
     *
     * @return the caller's package name
     */
    public final String getCallerPackageName() {
        // Falls back to the literal "UNKNOW_PKG" before the first connectService has stored a
        // context.
        return context != null ? context.getPackageName() : "UNKNOW_PKG";
    }

    /**
     * check whether connected to NLU service.
     *
     * @return connect result
     */
    public final boolean isConnected() {
        // Reads the volatile field without the lock, so the answer can be out of date by the time
        // the caller acts on it.
        return this.connectStatus == ConnectStatus.IS_CONNECTED;
    }

    /**
     * update bind status.
     *
     * @param connectStatus connect status.
     */
    final void updateBindStatus(ConnectStatus connectStatus) {
        // Writes take the lock so a status change cannot interleave with a locked sequence such as
        // storing the service and notifying clients.
        NluLog.info(TAG, "begin to update connectionStatus to " + connectStatus.getMessage() + ".");
        lock.lock();
        this.connectStatus = connectStatus;
        lock.unlock();
        NluLog.info(TAG, "success to update connectionStatus to " + connectStatus.getMessage() + ".");
    }

    /**
     * Gets the corresponding service.
     *
     * @return service
     */
    public final ZalmeRen getZalmeRen() {
        // Cast without a check: it returns null before a connection, and fails with
        // ClassCastException if the engine type is VOICE_ENGINE.
        return (ZalmeRen) service;
    }

    /**
     * Gets the corresponding service.
     *
     * @return service
     */
    public final VoiceEngine getVoiceEngine() {
        // Same unchecked cast; it only succeeds when engineType is VOICE_ENGINE and a connection
        // has been made.
        return (VoiceEngine) service;
    }

    /**
     * Static nested class with an explicit manager reference; both callbacks arrive on the thread
     * Android uses for ServiceConnection and only queue work.
     */
    private static class NluServiceConnection implements ServiceConnection {
        final NluConnectionManager manager;

        NluServiceConnection(NluConnectionManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            NluLog.info(NluConnectionManager.TAG, "enter onServiceConnected...");
            // Handing the binder to the executor keeps the remote calls in handleServiceConnected
            // off the callback thread.
            manager.executor.execute(new ConnectedTask(this, binder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NluLog.info(NluConnectionManager.TAG, "onServiceDisconnected...");
            manager.executor.execute(new DisconnectedTask(this));
        }

        /**
         * Marks the connection lost and tells every registered client; the clients stay registered
         * and the binding itself is not released here.
         */
        class DisconnectedTask implements Runnable {
            final NluServiceConnection connection;

            DisconnectedTask(NluServiceConnection connection) {
                this.connection = connection;
            }

            @Override
            public final void run() {
                NluConnectionManager manager = this.connection.manager;
                manager.updateBindStatus(ConnectStatus.NOT_CONNECT);
                Lock lock = manager.lock;
                lock.lock();
                try {
                    // A copy of the list is iterated, as in notifyClientsStatus, so callbacks may
                    // change the client list safely.
                    Iterator iterator = new ArrayList<>(manager.connectedClients).iterator();
                    while (iterator.hasNext()) {
                        NluClient connectClient = (NluClient) iterator.next();
                        NluServiceCallback serviceConnectCallback = connectClient.getServiceConnectCallback();
                        if (serviceConnectCallback != null) {
                            serviceConnectCallback.onServiceDisconnected();
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

        /**
         * Stores the resolved service first, then may send one initialisation request through the
         * matching execute helper.
         */
        final class ConnectedTask implements Runnable {
            final NluServiceConnection connection;

            final IBinder binder;

            ConnectedTask(NluServiceConnection connection, IBinder binder) {
                this.connection = connection;
                this.binder = binder;
            }

            @Override
            public final void run() {
                NluConnectionManager connectionManager = this.connection.manager;
                handleServiceConnected(this.connection.manager, this.binder);
                String methodName = connectionManager.methodName;
                if (methodName != null && !methodName.isEmpty()) {
                    // connectService always sets "common", so in that flow run ends here after the
                    // service is stored.
                    if ("common".equals(connectionManager.methodName)) {
                        NluLog.debug(TAG, "methodName is common");
                        return;
                    }

                    // Extra parameters sent with the initialisation request; the caller package is
                    // read from the singleton rather than from connectionManager.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("nlu-sdk-version", "1.2.3");

                    String callerPackage = NluConnectionManager.getInstance().getCallerPackageName();
                    // The call is routed by engineType because the stored service has a different
                    // interface type for each engine.
                    if (AccountRule.VOICE_ENGINE.equals(connectionManager.engineType)) {
                        executeVoiceEngineNluService(connectionManager.getVoiceEngine(),
                                "INIT_SOURCE", connectionManager.methodName, callerPackage, map);
                    } else {
                        executeNluService(connectionManager.getZalmeRen(),
                                "INIT_SOURCE", connectionManager.methodName, callerPackage, map);
                    }
                    return;
                }
                NluLog.debug(TAG, "methodName is empty");
            }
        }
    }

    /**
     * Call Ai plugin service.
     *
     * @param engine  zalmeRen
     * @param importantLevel service name
     * @param dataString   json string
     * @param callerPkg    caller's pkg name
     * @param hashMap      extra parameters
     * @return json string
     */
    public static String executeNluService(ZalmeRen engine, String importantLevel, String dataString,
                                           String callerPkg, HashMap hashMap) {
        // Both execute helpers return an empty string both when the engine is null and when the
        // remote call throws RemoteException, so callers cannot tell those cases from an empty
        // reply.
        if (engine == null) {
            return "";
        }
        try {
            return engine.execute(importantLevel, dataString, callerPkg, hashMap);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
            return "";
        } finally {
            // Runs on success and on failure, so each call logs exactly one end line.
            NluLog.info(TAG, "ZalmeRen executeNluService end, serviceName is "
                    + importantLevel + ".");
        }
    }

    /**
     * Call Voice Engine plugin service.
     *
     * @param stubService voice engine service
     * @param serviceClazz    service name
     * @param requestJson   request json string
     * @param callerPkg   caller's pkg name
     * @param hashMap     extra parameters
     * @return response json string
     */
    public static String executeVoiceEngineNluService(VoiceEngine stubService, String serviceClazz, String requestJson,
                                                      String callerPkg, HashMap hashMap) {
        if (stubService == null) {
            return "";
        }
        try {
            return stubService.execute(serviceClazz, requestJson, callerPkg, hashMap);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
            return "";
        } finally {
            NluLog.info(TAG, "VoiceEngine executeNluService end, serviceName is "
                    + serviceClazz + ".");
        }
    }

    /**
     * Call Voice Engine plugin service.
     *
     * @param stubService voice engine service
     * @param serviceClazz    service name
     * @param requestJson   request file descriptor
     * @param callerPkg   caller's pkg name
     * @param hashMap     extra parameters
     * @return response file descriptor
     */
    public static ParcelFileDescriptor executeNluServiceByPfd(VoiceEngine stubService,
                                                              String serviceClazz,
                                                              ParcelFileDescriptor requestJson,
                                                              String callerPkg, HashMap hashMap) {
        // Returns null instead of an empty string both when no VoiceEngine is given and when the
        // call fails.
        if (stubService == null) {
            return null;
        }
        try {
            return stubService.executeByPfd(serviceClazz, requestJson, callerPkg, hashMap);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluServiceByPfd error: " + e);
            return null;
        } finally {
            NluLog.info(TAG, "VoiceEngine executeNluServiceByPfd end, serviceName is "
                    + serviceClazz + ".");
        }
    }

    /**
     * get engine type.
     *
     * @return engine type.
     */
    public final AccountRule getEngineType() {
        return this.engineType;
    }

    /**
     * The code, not the ordinal, is what clients receive in onServiceConnect: 0 connected, 1 not
     * connected, 2 connecting, 3 server dead.
     */
    enum ConnectStatus {
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;
        private String message;

        ConnectStatus(int code, String message) {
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

    /**
     * Determine whether the engine package has the nlu split installed.
     *
     * @param manager connection manager whose context is used
     * @param accountRule AccountRule
     * @return true if the nlu split exists
     */
    public static boolean isNluSplitInstalled(NluConnectionManager manager, AccountRule accountRule) {
        // Uses the manager's stored context, so before the first connectService it always returns
        // false.
        Context context = manager.context;
        String packageName = accountRule.getPackageName();
        String[] pluginNames = null;
        if (context == null) {
            NluLog.error("PluginDataUtil", "getPluginNames: context is null.");
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                NluLog.error("PluginDataUtil", "getMetaData: packageManager is null.");
            } else {
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    NluLog.error("PluginDataUtil", "getPluginNames: NameNotFoundException.");
                    packageInfo = null;
                }
                // splitNames lists the installed split APKs of the package; it stays null when the
                // package has none or was not found.
                if (packageInfo != null) {
                    pluginNames = packageInfo.splitNames;
                }
            }
        }
        if (pluginNames == null || pluginNames.length == 0) {
            NluLog.warn("PluginDataUtil", "plugin name list is empty");
            return false;
        }
        // The result is true only when a split named exactly "nlu" is present.
        if (!Arrays.asList(pluginNames).contains("nlu")) {
            NluLog.warn("PluginDataUtil", "nlu service is not exist");
            return false;
        }
        return true;
    }

    /**
     * Runs on the executor thread; every failure path ends with NOT_CONNECT and a client
     * notification.
     */
    private static void handleServiceConnected(NluConnectionManager manager, IBinder binder) {
        IInterface service = null;
        if (manager.engineType == null) {
            NluLog.error(TAG, "onServiceConnected:engineType is null");
            return;
        }

        try {
            NluLog.info(TAG, "caller packageName is " + manager.context.getPackageName());
            if (AccountRule.VOICE_ENGINE.equals(manager.engineType)) {
                service = getVoiceEngineService(binder);
            } else {
                service = manager.getAiPluginNluService(binder);
            }
        } catch (RemoteException e) {
            NluLog.error(TAG, "onServiceConnected:Get NluService Failed");
        } finally {
            // The finally block reports failure both when a RemoteException was thrown and when a
            // lookup returned null.
            if (service == null) {
                NluLog.error(TAG, "bind service failed, because daService is null.");
                manager.updateBindStatus(ConnectStatus.NOT_CONNECT);
                manager.notifyClientsStatus();
            }
        }
        if (service != null) {
            NluLog.info(TAG, "bind nluService success,caller pkg is "
                    + manager.getCallerPackageName() + ".");
            // The service reference is stored before the status becomes IS_CONNECTED, so a thread
            // that sees IS_CONNECTED through the volatile status also sees the service.
            manager.lock.lock();
            try {
                manager.service = service;
                manager.updateBindStatus(ConnectStatus.IS_CONNECTED);
                manager.notifyClientsStatus();
            } finally {
                manager.lock.unlock();
            }
        }
    }

    /**
     * Resolves the ZalmeRen interface in two binder hops, first the PluginService and then a
     * binder it returns for a numeric key.
     */
    private ZalmeRen getAiPluginNluService(IBinder binder) throws RemoteException {
        PluginService pluginService = PluginService.Stub.asInterface(binder);
        if (pluginService == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        IBinder remoteBinder = null;
        // When the caller is itself the engine package, the lookup goes through the CoreService
        // behind the callback binder; otherwise it asks the PluginService directly, using the same
        // key.
        if (context.getPackageName().equals(engineType.getPackageName())) {
            CoreService coreService = CoreService.CoreServiceStub.asInterface(pluginService.getCallbackBinder());
            if (coreService == null) {
                NluLog.error(TAG, "onServiceConnected:Get coreService Failed");
                return null;
            }
            remoteBinder = coreService.getServiceBinder(197632);
        } else {
            remoteBinder = pluginService.getServiceBinder(197632);
        }
        if (remoteBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }

        // Any null step along the way yields null, which handleServiceConnected treats as a failed
        // bind.
        return ZalmeRen.Stub.asInterface(remoteBinder);
    }

    /**
     * VoiceEngine lookup asks the PluginService for the binder named "nlu_binder" and does not
     * depend on the caller package.
     */
    private static VoiceEngine getVoiceEngineService(IBinder binder) throws RemoteException {
        PluginService pluginService = PluginService.Stub.asInterface(binder);
        if (pluginService == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        IBinder remoteBinder = pluginService.getBinder("nlu_binder");
        if (remoteBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }
        return VoiceEngine.Stub.asInterface(remoteBinder);
    }

    /**
     * Must be called with the lock held and the context set; it returns false without binding when
     * the context is missing.
     */
    private boolean bindNluService() {
        if (this.context == null) {
            NluLog.error(TAG, "local service not init.");
            return false;
        }
        // Takes the first AccountRule, in declaration order, whose package lists an "nlu" split,
        // and falls back to VOICE_ENGINE when none does.
        if (engineType == null) {
            engineType = Arrays.stream(AccountRule.values())
                    .filter(accountRule -> isNluSplitInstalled(this, accountRule))
                    .findFirst().orElse(AccountRule.VOICE_ENGINE);
        }
        NluLog.info(TAG, "enginType is " + engineType.getType());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(engineType.getPackageName(),
                engineType.getServiceName()));
        // bindService may also throw SecurityException, which connectService catches and treats as
        // a failed bind.
        boolean result = this.context.bindService(intent, this.serviceConnection, 65);
        if (!result) {
            NluLog.info(TAG, "NLPAPILocalService is not bound.");
        }
        return result;
    }

}

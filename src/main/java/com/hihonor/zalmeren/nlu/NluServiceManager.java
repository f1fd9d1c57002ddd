/*
 * Keeps one process-wide binding to the plugin service, shared by any number of NluClient
 * instances that join through connectService and leave through disconnectService. The first
 * connect binds using the application context. The binder then arrives in
 * ServiceConnectionListener, which hands it to a single-thread executor. There
 * handleBinderConnected resolves the NLU binder, and updateBindSuccessInfo stores it and reports
 * the new state to every registered client's callback. The client list, connection state and
 * service reference are changed under one reentrant write lock. Only the last client's disconnect
 * unbinds and resets the state to NOT_CONNECT.
 */
package com.hihonor.zalmeren.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import i4.NluService;

import zalmeren.central.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

final class NluServiceManager {

    static final String TAG = NluServiceManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller in
     * the process shares the same clients, state and binding.
     */
    private static final NluServiceManager instance = new NluServiceManager();

    /**
     * Clients that called connectService and have not yet called disconnectService. They are added
     * and removed only while the write lock is held, and each receives the connect, failure and
     * disconnect callbacks.
     */
    private ArrayList<NluClient> connectedClients = new ArrayList<>();

    /**
     * Volatile so that getNluService can read it without the lock. It is set on a successful bind
     * and set to null when the last client disconnects.
     */
    volatile NluService nluService;

    /**
     * Read without the lock by isConnected and by the log line in connectService, so it is
     * volatile. It is written only through updateBindStatus.
     */
    private volatile ConnectState connectionState = ConnectState.NOT_CONNECT;

    private Context context = null;

    /**
     * Reentrant, so a thread that already holds it can lock again through updateBindStatus or
     * notifyClientsConnected. Each nested lock is matched by one releaseWriteLock.
     */
    private final ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();

    /**
     * Read by BindSuccessTask after a bind completes. connectService sets it to "common", which
     * makes that task skip the remote init call.
     */
    String methodName = null;

    /**
     * A single listener instance, so the object passed to unbindService is the same one that was
     * registered by bindService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnectionListener(this);

    // 单线程池，队列容量最多8个
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
            1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));

    private NluServiceManager() {
    }

    public static NluServiceManager getInstance() {
        return instance;
    }

    /**
     * Duplicates are detected with contains, which uses equals, so a client that connects twice is
     * stored once. For log output, describeClients renders the list as hash codes, for example
     * "[1234, 5678]", or "" when the list is empty.
     */
    private void addClientInstance(NluClient nluClient) {
        if (connectedClients.contains(nluClient)) {
            NluLog.logWarning(TAG, "current nluClient is already in " + "connectedClientList, no need add again, nluClient " + "is "
                    + nluClient.hashCode() + ".");
        } else {
            connectedClients.add(nluClient);
        }
        NluLog.logInfo(TAG, "connectedClientList are " + describeClients() + ".");
    }

    private String describeClients() {
        if (connectedClients.isEmpty()) {
            return "";
        }
        return connectedClients.stream().map(NluClient::hashCode)
                .collect(Collectors.toList())
                .toString();
    }

    /**
     * Sends the current state's code and message to every registered callback; for example,
     * NOT_CONNECT arrives as (1, "NOT_CONNECT"). Clients whose callback is null are skipped.
     */
    private void notifyClientsConnected() {
        writeLock.lock();
        try {
            // Loops over a copy, so a callback that connects or disconnects on this same thread
            // can change connectedClients without a ConcurrentModificationException. The reentrant
            // lock allows that call to proceed.
            for (NluClient nluClient : new ArrayList<>(connectedClients)) {
                NluConnectCallback nluConnectCallback = nluClient.getServiceCallback();
                ConnectState connectState = connectionState;
                if (nluConnectCallback == null) {
                    continue;
                }
                nluConnectCallback.onServiceConnect(connectState.getCode(), connectState.getMessage());
            }
        } finally {
            releaseWriteLock();
        }
    }

    /**
     * Returns false without binding when connectService has not yet stored a context. Otherwise it
     * returns the result of bindService, which only says whether the bind was started; the binder
     * itself arrives later in ServiceConnectionListener.
     */
    private boolean bindNluService() {
        if (context == null) {
            NluLog.logError(TAG, "local service not init.");
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.zalmeren",
                "com.hihonor.zalmeren.plugin.PluginService"));
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            NluLog.logInfo(TAG, "NLPAPILocalService is not bound.");
            return false;
        }

        return true;
    }

    /**
     * Unlocks only when the current thread holds the lock. This keeps unlock from throwing
     * IllegalMonitorStateException, and makes every call drop just one level of a nested hold.
     */
    private void releaseWriteLock() {
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    /**
     * 更新连接状态
     *
     * @param connectState 待设置更新的枚举类型的连接状态
     */
    final void updateBindStatus(ConnectState connectState) {
        NluLog.logInfo(TAG, "begin to update connectionStatus to " + connectState.getMessage() + ".");
        writeLock.lock();
        connectionState = connectState;
        releaseWriteLock();
        NluLog.logInfo(TAG, "success to update connectionStatus to " + connectState.getMessage() + ".");
    }

    /**
     * Runs on the executor thread. The reference is stored before the state becomes IS_CONNECTED
     * and the clients are notified, so a client that calls getNluService from its callback already
     * gets the new service.
     */
    private void updateBindSuccessInfo(NluService service) {
        writeLock.lock();
        try {
            nluService = service;
            updateBindStatus(ConnectState.IS_CONNECTED);
            notifyClientsConnected();
        } finally {
            releaseWriteLock();
        }
    }

    /**
     * Removes this client, then unbinds only when no other client remains. Passing null, or a
     * client that is not registered, changes nothing while others are still connected.
     */
    public void disconnectService(NluClient nluClient) {
        if (nluClient == null) {
            return;
        }
        NluLog.logInfo(TAG, "try to disconnect service, and current connectStatus " + "is " + isConnected() + ", nluClient is " + nluClient.hashCode() + ".");
        writeLock.lock();
        try {
            if (connectedClients.contains(nluClient)) {
                connectedClients.remove(nluClient);
            }
            if (!connectedClients.isEmpty()) {
                NluLog.logInfo(TAG, "still have " + connectedClients.size() + " client, can not disconnect, connectedClientList are " + describeClients() + ".");
                return;
            }
            NluLog.logInfo(TAG, "no client is using, now begin to disconnect service.");
            // Unbinding is attempted in every state, so a bind still pending or already dropped is
            // released too, and the state is reset below.
            if (context != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    NluLog.logWarning(TAG, "unlink death error.");
                }
            }

            // The reference is cleared after the state changes, so isConnected turns false before
            // getNluService starts returning null.
            updateBindStatus(NluServiceManager.ConnectState.NOT_CONNECT);

            nluService = null;
            NluLog.logInfo(TAG, "unbind nluService success,caller pkg is "
                    + getCallerPackageName() + ".");
        } finally {
            // 解锁
            releaseWriteLock();
        }
    }

    /**
     * Outcomes depend on the current state. In IS_CONNECTED, the client is added and called back
     * at once with code 0. In BEGIN_CREATE_CONNECTION, it is only added and learns the result when
     * the pending bind finishes. In any other state, a new bind starts. The method returns false
     * only when that bind could not be started.
     */
    public final boolean connectService(NluClient nluClient, Context mContext) {
        NluLog.logInfo(TAG, "try to connect service, and current connectStatus is " + connectionState.getMessage() + ", nluClient is " + nluClient.hashCode()
                + ".");
        methodName = "common";
        writeLock.lock();
        try {
            if (connectionState == ConnectState.IS_CONNECTED) {
                NluLog.logInfo(TAG, "current process is already connected to server, " + "only need add client instance.");
                addClientInstance(nluClient);
                NluConnectCallback nluConnectCallback = nluClient.getServiceCallback();
                if (nluConnectCallback == null) {
                    return true;
                }
                nluConnectCallback.onServiceConnect(ConnectState.IS_CONNECTED.getCode(), ConnectState.IS_CONNECTED.getMessage());
                return true;
            }

            if (connectionState == ConnectState.BEGIN_CREATE_CONNECTION) {
                NluLog.logInfo(TAG, "current process is connecting to server, only need" + " add client instance.");
                addClientInstance(nluClient);
                return true;
            }

            // Stores a context that lives as long as the application, so the later unbindService
            // goes through the same context that bindService used.
            if (mContext instanceof Application) {
                NluLog.logInfo(TAG, "input context is application context.");
                context = mContext;
            } else {
                NluLog.logInfo(TAG, "input context is not application context, now using " + "it's application context.");
                this.context = mContext.getApplicationContext();
            }

            // A fresh bind keeps the clients already registered; they learn its result too.
            updateBindStatus(ConnectState.BEGIN_CREATE_CONNECTION);

            addClientInstance(nluClient);

            boolean bindResult = false;
            try {
                NluLog.logInfo(TAG, "start bind NLPLocalService.");
                bindResult = bindNluService();
                NluLog.logInfo(TAG, "trigger bind service result is " + bindResult);
            } catch (SecurityException securityException) {
                NluLog.logBindError(TAG, securityException);
            }

            // True here means only that the bind request was accepted; the state stays
            // BEGIN_CREATE_CONNECTION until handleBinderConnected runs.
            if (bindResult) {
                NluLog.logInfo(TAG, "success to trigger bind service.");
                return true;
            }
            NluLog.logError(TAG, "failed to trigger bind service.");
            // On a failed start, every registered client, including ones that joined earlier,
            // receives (1, "NOT_CONNECT"). A later connectService call can then try the bind
            // again.
            updateBindStatus(ConnectState.NOT_CONNECT);
            notifyClientsConnected();
            return false;
        } finally {
            releaseWriteLock();
        }
    }

    /**
     * Returns "UNKNOW_PKG" until a connectService call has stored a context.
     */
    public final String getCallerPackageName() {
        if (context != null) {
            return context.getPackageName();
        }
        return "UNKNOW_PKG";
    }

    public final NluService getNluService() {
        return nluService;
    }

    public final boolean isConnected() {
        return connectionState == ConnectState.IS_CONNECTED;
    }

    /**
     * The code and message of each constant are what onServiceConnect receives: 0 for
     * IS_CONNECTED, 1 for NOT_CONNECT, 2 for BEGIN_CREATE_CONNECTION and 3 for SERVER_IS_DEAD.
     */
    enum ConnectState {
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;

        private String message;

        ConnectState(int code, String message) {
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

    class ServiceConnectionListener implements ServiceConnection {

        final NluServiceManager manager;

        ServiceConnectionListener(NluServiceManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Android calls ServiceConnection methods on the main thread, so the binder work is
            // queued. With one worker, connect and disconnect events are handled in the order they
            // arrive. If eight tasks are already waiting, the default policy rejects the next one
            // with RejectedExecutionException.
            NluLog.logInfo(TAG, "enter onServiceConnected...");
            // 提交
            executor.execute(new BindSuccessTask(this, service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NluLog.logInfo(TAG, "onServiceDisconnected...");
            executor.execute(new DisconnectTask(this));
        }

        // connect事件
        class BindSuccessTask implements Runnable {
            final ServiceConnectionListener listener;

            final IBinder service;

            BindSuccessTask(ServiceConnectionListener connectionListener, IBinder serviceBinder) {
                this.listener = connectionListener;
                this.service = serviceBinder;
            }

            public final void run() {
                // 按worker线程执行
                NluServiceManager nluServiceManager = this.listener.manager;
                handleBinderConnected(nluServiceManager, this.service);

                // 连接完成后按methodName初始化
                String initMethodName = nluServiceManager.methodName;
                // The remote init call is made only when methodName is set to something other than
                // "common".
                if (initMethodName == null || initMethodName.isEmpty()) {
                    NluLog.logDebug(TAG, "methodName is empty");
                    return;
                }
                if ("common".equals(initMethodName)) {
                    NluLog.logDebug(TAG, "methodName is common");
                    return;
                }

                // The init request carries the SDK version parameter and the caller's package
                // name. A RemoteException is logged, and the connected state stays in place.
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("nlu-sdk-version", "1.2.3");
                    String packageName;
                    packageName = NluServiceManager.getInstance().getCallerPackageName();
                    nluServiceManager.nluService.init(
                            "INIT_SOURCE", initMethodName, packageName, params);
                } catch (RemoteException e) {
                    NluLog.logError(TAG, "init error:" + e.getMessage());
                }
            }
        }

        // disconnect事件
        class DisconnectTask implements Runnable {
            final ServiceConnectionListener listener;

            DisconnectTask(ServiceConnectionListener connectionListener) {
                this.listener = connectionListener;
            }

            /**
             * The state drops to NOT_CONNECT, but the clients stay registered and nluService is
             * kept. Each client's onServiceDisconnected is called from a copy of the list, under
             * the lock.
             */
            public final void run() {
                // 按worker线程执行
                NluServiceManager nluServiceManager = this.listener.manager;
                nluServiceManager.updateBindStatus(ConnectState.NOT_CONNECT);
                nluServiceManager.writeLock.lock();
                try {
                    new ArrayList<>(nluServiceManager.connectedClients).forEach(nluClient -> {
                        NluConnectCallback nluConnectCallback = nluClient.getServiceCallback();
                        if (nluConnectCallback != null) {
                            nluConnectCallback.onServiceDisconnected();
                        }
                    });
                } finally {
                    nluServiceManager.releaseWriteLock();
                }
            }
        }
    }

    /**
     * Converts the raw binder into PluginService, then obtains the NLU binder through one of two
     * routes. When the caller's own package is the plugin host, it goes through the CoreService
     * callback binder; otherwise it asks PluginService directly. Both routes request the same
     * service id.
     */
    static void handleBinderConnected(NluServiceManager nluServiceManager, IBinder service) {
        NluService nluService = null;
        boolean isBound = false;
        try {
            PluginService pluginService = PluginService.Stub.asInterface(service);
            if (pluginService == null) {
                NluLog.logError(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            IBinder daService;
            NluLog.logInfo(TAG, "caller packageName is " + nluServiceManager.context.getPackageName());
            // 调用方为插件引擎自身时，经由coreService获取NLU服务binder
            if (nluServiceManager.context.getPackageName().equals("com.hihonor.zalmeren")) {
                CoreService coreService = CoreService.CoreServiceStub.asInterface(pluginService.getCallbackBinder());
                if (coreService == null) {
                    NluLog.logError(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                daService = coreService.getServiceBinder(197632);
            } else {
                daService = pluginService.getServiceBinder(197632);
            }
            if (daService == null) {
                NluLog.logError(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            nluService = NluService.Stub.asInterface(daService);
            isBound = true;
        } catch (RemoteException e) {
            NluLog.logError(TAG, "onServiceConnected:Get NluService Failed");
        } finally {
            // 任一步骤失败时重置连接状态并通知客户端
            if (!isBound) {
                NluLog.logError(TAG, "bind service failed, because daService is null.");
                nluServiceManager.updateBindStatus(ConnectState.NOT_CONNECT);
                nluServiceManager.notifyClientsConnected();
            }
        }
        // If the binder was not resolved, the finally block has already set NOT_CONNECT and
        // notified the clients. This covers a null interface, a null binder and a RemoteException
        // alike.
        if (!isBound) {
            return;
        }
        NluLog.logInfo(TAG, "bind nluService success,caller pkg is "
                + nluServiceManager.getCallerPackageName() + ".");
        nluServiceManager.updateBindSuccessInfo(nluService);
    }
}

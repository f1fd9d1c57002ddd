/*
 * Process-wide singleton that owns the one binding to the plugin service and shares the resulting
 * NluService among all registered NluClient instances. connect moves the status from NOT_CONNECT
 * to BEGIN_CREATE_CONNECTION and calls bindService. The system then delivers onServiceConnected on
 * the single-thread executor, which resolves the NLU binder through the plugin or core service and
 * sets IS_CONNECTED, or falls back to NOT_CONNECT. Status changes and client-list changes happen
 * under one reentrant lock, and each status outcome is pushed to every listed client's callback.
 * disconnectService drops a client and unbinds only when the list becomes empty.
 */
package com.hihonor.zalmeren.nlu.analyzer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import zalmeren.central.CoreService;
import nlu.NluService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

final class NluConnectionManager {
    /**
     * 连接的状态
     */
    enum ConnectionStatus {
        /**
         * These codes and messages are what clients receive in onServiceConnect; a successful
         * binding reports 0 and a failed one reports NOT_CONNECT with 1.
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private String message;
        private int code;

        ConnectionStatus(int num, String str) {
            this.code = num;
            this.message = str;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    static final String TAG = NluConnectionManager.class.getSimpleName();

    private final ServiceConnection serviceConnection;

    /**
     * Created eagerly, so every NluClient in the process shares one status, one binding and one
     * client list.
     */
    private static final NluConnectionManager instance = new NluConnectionManager();

    /**
     * Only the write lock is used, so it acts as a plain reentrant mutex. Reentrancy is required
     * because updateBindStatus and notifyConnectCallbacks lock again while connect,
     * disconnectService or updateBindSuccessInfo already hold it.
     */
    private Lock lock = new ReentrantReadWriteLock().writeLock();

    /**
     * Volatile so request threads see the service set on the executor thread. It is assigned
     * before the status becomes IS_CONNECTED, so a caller that passed isConnected finds it
     * non-null unless a disconnect runs in between.
     */
    private volatile NluService nluService;

    /**
     * Guarded by lock; holds each registered client once, in registration order.
     */
    private ArrayList<NluClient> clientList = new ArrayList<>();

    /**
     * Volatile so isServiceConnected can read it without the lock.
     */
    private volatile ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECT;

    /**
     * Application context stored by the connect call that started the binding; used for
     * bindService, unbindService and the caller package name, and never reset to null here.
     */
    private Context context = null;

    /**
     * One worker with a queue of 8 runs the binding callbacks and the tasks they post, so
     * connection handling is serialised on a pool thread. Under the default rejection policy, a
     * task arriving when the queue is full is rejected with RejectedExecutionException.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue(8));

    private NluConnectionManager() {
        this.serviceConnection = new ServiceConnection() {
            /**
             * 重写ServiceConnected
             *
             * @param componentName ComponentName
             * @param iBinder IBinder
             */
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                NluLog.logInfo(TAG, "enter " + "onServiceConnected" + "...");
                // The binder is processed as a separate task on the same executor; because
                // onServiceConnected itself runs there, the task waits in the queue until this
                // callback returns.
                executor.execute(new BinderConnectedTask(iBinder));
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                NluLog.logInfo(TAG, "onServiceDisconnected...");
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // nluService is not cleared here, but isConnected turns false, so
                        // NluClient requests return "" until a new IS_CONNECTED status.
                        updateBindStatus(ConnectionStatus.NOT_CONNECT);
                        lock.lock();
                        try {
                            // Iterates a copy, so a callback that calls back into connect or
                            // disconnectService on this thread, which the reentrant lock allows,
                            // cannot disturb the loop.
                            for (NluClient nluClient : new ArrayList<>(clientList)) {
                                NluServiceCallback serviceCallback = nluClient.getCallback();
                                if (serviceCallback != null) {
                                    serviceCallback.onServiceDisconnected();
                                }
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
                });
            }

            /**
             * 处理连接成功后得到的iBinder
             */
            final class BinderConnectedTask implements Runnable {
                private final IBinder binder;

                /**
                 * 保存iBinder
                 *
                 * @param binder the iBinder to set
                 */
                BinderConnectedTask(IBinder binder) {
                    this.binder = binder;
                }

                private void handleServiceConnected(IBinder iBinder) {
                    NluService service = null;
                    boolean isObtained = false;
                    try {
                        PluginService pluginService =
                            PluginService.Stub.asInterface(iBinder);
                        // Each early return below still runs the finally block, which sets
                        // NOT_CONNECT and notifies every listed client.
                        if (pluginService == null) {
                            NluLog.logError(TAG,
                                "onServiceConnected:Get PluginService Failed");
                            return;
                        }
                        IBinder remoteBinder = null;
                        NluLog.logInfo(TAG,
                            "caller packageName is " + context.getPackageName());
                        // When the caller is the host package itself, the service binder is
                        // fetched through the core service obtained from the plugin's callback
                        // binder; any other caller asks the plugin service directly. Both paths
                        // request the same id.
                        if (context.getPackageName().equals("com.hihonor.zalmeren")) {
                            CoreService coreService = CoreService.CoreServiceStub
                                .asInterface(pluginService.getCallbackBinder());
                            if (coreService == null) {
                                NluLog.logError(TAG,
                                    "onServiceConnected:Get coreService Failed");
                                return;
                            }
                            remoteBinder = coreService.getServiceBinder(198656);
                        } else {
                            remoteBinder = pluginService.getServiceBinder(198656);
                        }
                        if (remoteBinder == null) {
                            NluLog.logError(TAG,
                                "bind service failed, because remoteBinder is null.");
                            return;
                        }
                        service = NluService.NluServiceStub.asInterface(remoteBinder);
                        isObtained = true;
                    } catch (RemoteException ex) {
                        NluLog.logError(TAG, "onServiceConnected:Get NluService Failed");
                    } finally {
                        // 未拿到NLU服务时，统一更新状态并通知客户端
                        if (!isObtained) {
                            NluLog.logError(TAG, "bind service failed, because daService is null.");
                            // Reached on null binders and on RemoteException alike, so every
                            // failed attempt leaves BEGIN_CREATE_CONNECTION, and connect calls
                            // made afterwards start a new binding.
                            updateBindStatus(ConnectionStatus.NOT_CONNECT);
                            notifyConnectCallbacks();
                        }
                    }
                    if (isObtained) {
                        NluLog.logInfo(TAG,
                            "bind nluService success,caller pkg is " + getCallerPackage() + ".");
                        updateBindSuccessInfo(service);
                    }
                }

                /**
                 * Run
                 */
                @Override
                public final void run() {
                    handleServiceConnected(this.binder);
                }
            }
        };
    }

    /**
     * 添加客户端实例
     *
     * @param nluClient 客户端
     */
    private void addClientInstance(NluClient nluClient) {
        // Callers hold lock. NluClient declares no equals, so contains compares by identity: the
        // same instance is never listed twice, while distinct clients each get an entry.
        ArrayList<NluClient> clients = this.clientList;
        if (clients.contains(nluClient)) {
            NluLog.logWarn(TAG, "current nluClient is already in connectedClientList, no need add again, nluClient is "
                + nluClient.hashCode() + ".");
        } else {
            clients.add(nluClient);
        }
        NluLog.logInfo(TAG, "connectedClientList are " + describeClients() + ".");
    }

    /**
     * 描述客户端列表
     *
     * @return the description of clientList
     */
    private String describeClients() {
        ArrayList<NluClient> clients = this.clientList;
        if (clients.isEmpty()) {
            return "";
        }

        // An empty list gives "" rather than "[]"; otherwise the result is the clients' toString
        // values in list form.
        return clients.stream().map(NluClient::toString).collect(Collectors.toList()).toString();
    }

    /**
     * 更新连接状态
     *
     */
    private void updateBindSuccessInfo(NluService service) {
        // nluService is stored before the status becomes IS_CONNECTED, so any thread that observes
        // the new status also finds the service. Notification happens under the same lock, so no
        // connect or disconnect from another thread interleaves with it.
        this.lock.lock();
        try {
            this.nluService = service;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyConnectCallbacks();
        } finally {
            this.lock.unlock();
        }
    }

    private void notifyConnectCallbacks() {
        this.lock.lock();
        try {
            // A snapshot is iterated, so a callback re-entering connect or disconnectService on
            // this thread cannot cause a ConcurrentModificationException.
            Iterator it = new ArrayList<>(this.clientList).iterator();
            while (it.hasNext()) {
                NluClient nluClient = (NluClient) it.next();
                NluServiceCallback serviceCallback = nluClient.getCallback();
                // Read for each client, but with the lock held no other thread can change it
                // mid-loop, so the clients get the same status.
                ConnectionStatus status = this.connectionStatus;
                if (serviceCallback != null) {
                    serviceCallback.onServiceConnect(status.getCode(), status.getMessage());
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 获取当前调用者包名
     *
     * @return the context
     */
    public final String getCallerPackage() {
        Context context = this.context;
        if (context != null) {
            return context.getPackageName();
        }
        // Fallback sent as the caller package when no connect call has stored a context yet.
        return "UNKNOW_PKG";
    }

    /**
     * 获取NLU服务
     *
     * @return NLU服务接口
     */
    public final NluService getNluService() {
        return nluService;
    }

    /**
     * 获取NluConnectionManager实例
     *
     */
    public static NluConnectionManager getInstance() {
        return instance;
    }

    /**
     * nlu服务是否连接
     *
     * @return {@code true} if valid
     */
    public final boolean isServiceConnected() {
        // True only after updateBindSuccessInfo; BEGIN_CREATE_CONNECTION counts as not connected.
        return this.connectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    /**
     * connect是否成功
     *
     * @param nluClient the input nluClient
     * @param context the input context
     * @return {@code true} if valid
     */
    public final boolean connect(NluClient nluClient, Context context) {
        NluLog.logInfo(TAG, "try to connect service, and current connectStatus is "
            + this.connectionStatus.getMessage() + ", nluClient is " + nluClient.hashCode() + ".");
        boolean isBound = false;
        this.lock.lock();

        try {
            // Three cases. When already connected, the client is added and told IS_CONNECTED at
            // once. When a binding is in progress, it is added and waits for the shared result.
            // Otherwise a new binding is started.
            if (this.connectionStatus != ConnectionStatus.IS_CONNECTED) {
                if (this.connectionStatus != ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                    // Only a new binding stores the context; clients joining an existing one do
                    // not replace it.
                    if (context instanceof Application) {
                        NluLog.logInfo(TAG, "input " + "context" + " is " + "application context" + ".");
                        this.context = context;
                    } else {
                        NluLog.logInfo(TAG, "input " + "context"
                            + " is not " + "application context" + ", now using it's " + "application context" + ".");
                        this.context = context.getApplicationContext();
                    }
                   // A new binding keeps the clients already listed; they learn its result too.
                   // Set before binding so that later connect calls join this attempt instead of
                   // binding again.
                   updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
                   addClientInstance(nluClient);

                   try {
                        NluLog.logInfo(TAG, "start bind " + "NLPLocalService" + ".");
                        isBound = this.bindNluService();
                        NluLog.logInfo(TAG, "trigger bind service result is " + isBound);
                    } catch (SecurityException error) {
                        NluLog.logBindError(TAG, (SecurityException)error);
                    }

                    if (isBound) {
                        NluLog.logInfo(TAG, "success to trigger bind service.");
                        isBound = true;
                    } else {
                        NluLog.logError(TAG, "failed to trigger bind service.");
                        updateBindStatus(ConnectionStatus.NOT_CONNECT);
                        // Every listed client receives NOT_CONNECT.
                        notifyConnectCallbacks();
                    }
                } else {
                    NluLog.logInfo(TAG, "current process is connecting to server, only need add client instance.");
                    addClientInstance(nluClient);
                    // Returns true although not yet connected; the result comes later through the
                    // callback.
                    isBound = true;
                    return isBound;
                }
            } else {
                NluLog.logInfo(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(nluClient);
                ConnectionStatus status = this.connectionStatus;
                NluServiceCallback serviceCallback = nluClient.getCallback();
                // Only the joining client is notified here; clients already listed were told when
                // the binding succeeded.
                if (serviceCallback != null) {
                    serviceCallback.onServiceConnect(status.getCode(), status.getMessage());
                }
                isBound = true;
               return isBound;
            }
            // Reached only in the new-binding case: true only when bindService accepted the
            // request.
            return isBound;

        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 断开连接
     *
     * @param nluClient the input nluClient
     */
    public void disconnectService(NluClient nluClient) {
        // A null client is ignored without touching the binding.
        if (nluClient == null) {
            return;
        }
        NluLog.logInfo(TAG, "try to disconnect service, and current connectStatus is "
            + this.isServiceConnected() + ", nluClient is " + nluClient.hashCode() + ".");
        this.lock.lock();
        try {
            ArrayList<NluClient> clients = this.clientList;
            // A client not in the list, for example one disconnecting twice, changes nothing but
            // can still trigger the unbind below when the list is already empty.
            if (clients.contains(nluClient)) {
                clients.remove(nluClient);
            }
            if (!clients.isEmpty()) {
                NluLog.logInfo(TAG, "still have " + clients.size()
                    + " client, can not disconnect, connectedClientList are " + describeClients() + ".");
                return;
            }
            NluLog.logInfo(TAG, "no client is using, now begin to disconnect service.");
            // Unbinding happens whenever a context exists, so a binding still in progress, refused
            // or whose service died is released too. Status and nluService are reset either way,
            // even if unbindService throws.
            if (this.context != null) {
                try {
                    // unbindService throws IllegalArgumentException when this connection is not
                    // registered, for example after an earlier unbind; that case is caught and
                    // logged like the other two.
                    this.context.unbindService(this.serviceConnection);
                } catch (NoSuchElementException error) {
                    NluLog.logWarn(TAG, "unlink death error.");
                } catch (NullPointerException error) {
                    NluLog.logWarn(TAG, "unlink death error.");
                } catch (IllegalArgumentException error) {
                    NluLog.logWarn(TAG, "unlink death error.");
                }
            }
            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            this.nluService = null;
            NluLog.logInfo(TAG, "unbind " + "nluService" + " success,caller pkg is "
                + getCallerPackage() + ".");

        } finally {
            this.lock.unlock();
        }
    }

    /**
     * bindNluService（）服务是否连接
     *
     * @return the {@code true} if valid
     */
    private boolean bindNluService() {
        // Null when getApplicationContext returned null in connect; the bind then fails and
        // connect reports NOT_CONNECT.
        if (this.context == null) {
            NluLog.logError(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        // Explicit component for the plugin service in the host package; onServiceConnected
        // receives the plugin binder, not the NLU service itself.
        intent.setComponent(new ComponentName("com.hihonor.zalmeren",
            "com.hihonor.zalmeren.plugin.PluginService"));
        // This overload delivers the connection callbacks on the given executor rather than the
        // main thread.
        if (!this.context.bindService(intent, 1, this.executor, this.serviceConnection)) {
            NluLog.logInfo(TAG, "NLPAPILocalService" + " is not bound.");
            return false;
        }
        return true;
    }

    /**
     * 更新连接状态
     *
     * @param status 连接状态
     */
    final void updateBindStatus(ConnectionStatus status) {
        NluLog.logInfo(TAG, "begin to update connectionStatus to " + status.getMessage() + ".");
        // Taken even for a volatile write, so a status change waits while connect, notification or
        // disconnect holds the lock.
        this.lock.lock();

        this.connectionStatus = status;
        this.lock.unlock();

        NluLog.logInfo(TAG, "success to update connectionStatus to " + status.getMessage() + ".");
    }
}

/*
 * Keeps one process-wide binding to a remote LLM plugin service and shares it among any number of
 * registered clients. connectService records the application context, starts the bind once and
 * queues further callers until the binder resolves. The binder callbacks run on a one-thread
 * executor, which resolves the nested ILLMService and then notifies every registered client.
 * disconnectService unbinds only after the last client is removed. The client list, bind flag and
 * status change under one write lock, while the status and api fields are volatile so they can be
 * read without it.
 */
package com.hihonor.aipluginengine.llm.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.zalmeren.llm.iface.LLMServiceConnectCallback;
import com.hihonor.zalmeren.llm.service.ILLMService;
import com.hihonor.zalmeren.llm.service.LLMServiceClient;
import com.hihonor.zalmeren.llm.utils.LogUtils;
import com.hihonor.zalmeren.llm.utils.PluginDataUtil;
import com.hihonor.zalmeren.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

public class LLMServiceClientManager {
    /**
     * Eagerly created singleton; getInstance always returns this instance.
     */
    private static final LLMServiceClientManager LLM_LOCAL_SERVICE = new LLMServiceClientManager();

    private static final String UNKNOW_PKG = "UNKNOW_PKG";

    private static final String TAG = LLMServiceClientManager.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    /**
     * Null until a bind resolves, and reset to null once the last client disconnects, so callers
     * of getllmServiceApi must handle null.
     */
    private volatile ILLMService llmServiceApi; //将在回调方法中赋值

    private static final int QUEUE_CAPACITY = 8;

    /**
     * Clients to notify on connect or disconnect; every access in this class holds bindWriteLock,
     * and duplicates are never added.
     */
    private List<LLMServiceClient> connectedClientList = new ArrayList<>();

    /**
     * Volatile so hasConnected and the log lines can read it without taking the lock.
     */
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    /**
     * Holds the application context from the first connect that starts a bind; until then
     * getCallingPkgFromContext falls back to the unknown-package marker.
     */
    private Context context = null;

    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    /**
     * Only this write lock is taken in the class; it is reentrant, so helpers that lock again
     * while a caller already holds it do not deadlock.
     */
    private Lock bindWriteLock = bindLock.writeLock();

    /**
     * True from a successful bindService call until unbindService; updateBindSuccessInfo drops a
     * late binder when it is false.
     */
    private boolean isBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info(TAG, "enter onServiceConnected...");
            // Binder resolution makes remote calls, so it is moved off the callback thread onto
            // the serial executor.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    getLlmServiceApiFromBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // 进行清理
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    // Clients get onServiceDisconnected here, while the status has already been
                    // set to NOT_CONNECT.
                    notifyDisconnectd();
                }
            });
        }
    };

    /**
     * A single worker runs connect and disconnect handling in arrival order; with one task running
     * and eight queued, a further execute throws RejectedExecutionException under the default
     * policy.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));

    private LLMServiceClientManager() {
    }

    /**
     * Resolves ILLMService in two hops: the bound binder becomes an IPluginService, then a split
     * binder is fetched. Every early return and any RemoteException still reach the finally block
     * with llmService null, so status resets to NOT_CONNECT and clients are told.
     */
    private void getLlmServiceApiFromBinder(IBinder service) {
        ILLMService llmService = null;
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            if (pluginService == null) {
                LogUtils.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            LogUtils.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder daService;
            // Inside the host package itself, the split binder comes from the host's core service;
            // any other caller asks the plugin service directly.
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (coreService == null) {
                    LogUtils.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                daService = coreService.getSplitBinder(525312);
            } else {
                daService = pluginService.getSplitBinder(525312);
            }

            if (daService == null) {
                LogUtils.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            llmService = ILLMService.Stub.asInterface(daService);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "onServiceConnected:Get LLMService Failed");
        } finally {
            // 无论成功或失败都要更新状态并通知client
            if (llmService != null) {
                LogUtils.info(TAG, String.format(Locale.ENGLISH,
                        "bind LLMService success,caller pkg is %s.", getCallingPkgFromContext()));

                updateBindSuccessInfo(llmService);
            } else {
                LogUtils.error(TAG, "bind service failed, because daService is null.");
                // Taken here so that resetting the status and notifying happen as one step.
                bindWriteLock.lock();
                try {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyLLMServiceClient();
                } finally {
                    bindWriteLock.unlock();
                }
            }
        }
    }

    /**
     * Stores the api, marks the status connected and notifies clients, all under the lock.
     */
    private void updateBindSuccessInfo(ILLMService llmService) {
        bindWriteLock.lock();
        try {
            // A disconnect that ran before this binder arrived has cleared isBound, so the result
            // is discarded and no client is notified.
            if (!isBound) {
                return;
            }
            this.llmServiceApi = llmService;
            updateBindStatus(ConnectionStatus.IS_CONNECTED);
            notifyLLMServiceClient();
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * getCallingPkgFromContext
     * @return String
     */
    public String getCallingPkgFromContext() {
        // For example, before any connect this yields the unknown-package marker.
        if (context != null) {
            return context.getPackageName();
        } else {
            return UNKNOW_PKG;
        }
    }

    /**
     * getllmServiceApi
     * @return ILLMService
     */
    public ILLMService getllmServiceApi() {
        // Read without the lock; it can become null at any time after a disconnect.
        return llmServiceApi;
    }

    /**
     * Each client's callback receives the current status, for example code 1 with NOT_CONNECT
     * after a failed bind.
     */
    private void notifyLLMServiceClient() {
        bindWriteLock.lock();
        try {
            for (LLMServiceClient llmClient : connectedClientList) {
                notifyServiceConnectStatus(llmClient.getServiceConnectCallback(), myConnectionStatus);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    private void updateBindStatus(ConnectionStatus connectionStatus) {
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "begin to update connectionStatus to %s.", connectionStatus.getMessage()));
        // The lock is reentrant, so callers that already hold it can call this.
        bindWriteLock.lock();
        this.myConnectionStatus = connectionStatus;
        bindWriteLock.unlock();
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "success to update connectionStatus to %s.", connectionStatus.getMessage()));
    }

    /**
     * Skips clients whose callback is null.
     */
    private void notifyDisconnectd() {
        bindWriteLock.lock();
        for (LLMServiceClient llmClient : connectedClientList) {
            LLMServiceConnectCallback connectCallback = llmClient.getServiceConnectCallback();
            if (connectCallback != null) {
                connectCallback.onServiceDisconnected();
            }
        }
        bindWriteLock.unlock();
    }

    /**
     * Null callbacks are ignored; otherwise the enum's code and message are passed, for example 0
     * and IS_CONNECTED.
     */
    private void notifyServiceConnectStatus(LLMServiceConnectCallback connectCallback,
                                            ConnectionStatus connectionStatus) {
        if (connectCallback == null) {
            return;
        }
        connectCallback.onServiceConnect(connectionStatus.getCode(), connectionStatus.getMessage());
    }

    /**
     * Same instance for every caller.
     */
    public static LLMServiceClientManager getInstance() {
        return LLM_LOCAL_SERVICE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 启动连接
     *
     * @param llmClient llmClient
     * @param context   所有连接中需要注意applicationContext的问题。
     * @return 是否触发成功bind，触发成功全局状态会变成BeginCreateConnection
     */
    public boolean connectService(LLMServiceClient llmClient, Context context) {
        // Returns false before locking or binding when the plugin list lacks the llm entry;
        // llmClient must be non-null because its hashCode is logged.
        if (!isLLMExist(context)) {
            return false;
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "try to connect service, and current connectStatus is %s, llmClient is %s.",
                myConnectionStatus.getMessage(), llmClient.hashCode()));
        bindWriteLock.lock();
        try {
            // When already connected, the new client is added and told at once; when connecting,
            // it is only added and hears the result from notifyLLMServiceClient later.
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtils.info(TAG, "current process is already connected to server, "
                        + "only need add client instance.");
                addClientInstance(llmClient);
                notifyServiceConnectStatus(llmClient.getServiceConnectCallback(),
                        ConnectionStatus.IS_CONNECTED);
                return true;
            } else if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtils.info(TAG, "current process is connecting to server, "
                        + "only need add client instance.");
                addClientInstance(llmClient);
                return true;
            }
            // The application context is stored instead of an activity so the binding does not
            // hold a short-lived context.
            if (context instanceof Application) {
                // 如果是Application的话，就直接设置
                LogUtils.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                // 不是的话，从调用参数Context取ApplicationContext
                LogUtils.info(TAG, "input context is not application context, "
                        + "now using it's application context.");
                this.context = context.getApplicationContext();
            }
            // A fresh bind starts with an empty list, so clients left from an earlier failed or
            // dropped connection are not notified.
            clearClientInstance();
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(llmClient);
            // A true result only means the bind was started; the service itself arrives later
            // through mConnection.
            if (triggerBindService()) {
                isBound = true;
                LogUtils.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                // 触发bindService返回false，直接通知client绑定失败
                LogUtils.error(TAG, "failed to trigger bind service.");
                // Status goes back to NOT_CONNECT and the just-added client gets code 1
                // synchronously.
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyLLMServiceClient();
            }

        } finally {
            bindWriteLock.unlock();
        }

        return false;
    }

    private void addClientInstance(LLMServiceClient llmClient) {
        // Duplicate registration is logged and ignored, so one removal in disconnectService is
        // enough.
        if (connectedClientList.contains(llmClient)) {
            LogUtils.warning(TAG, String.format(Locale.ENGLISH,
                    "current llmClient is already in connectedClientList, no need add again, llmClient is %s.",
                    llmClient.hashCode()));
        } else {
            connectedClientList.add(llmClient);
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "connectedClientList are %s.", getStringOfConnectedClientList()));
    }

    /**
     * Caller must hold bindWriteLock.
     */
    private void clearClientInstance() {
        connectedClientList.clear();
    }

    private boolean triggerBindService() {
        try {
            LogUtils.info(TAG, "start bind LLMLocalService.");
            boolean result = startBindService();
            LogUtils.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            LogUtils.error(TAG, "bindService err SecurityException", e);
            return false;
        }
    }

    /**
     * hasConnected
     * @return boolean
     */
    public boolean hasConnected() {
        return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    /**
     * Returns false without binding when no context has been stored.
     */
    private boolean startBindService() {
        if (context == null) {
            LogUtils.error(TAG, "local service not init.");
            return false;
        }
        // Explicit component intent; BIND_AUTO_CREATE starts the service if it is not running, and
        // BIND_IMPORTANT raises its priority.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.LLMPluginService"));
        // BIND_AUTO_CREATE 1
        // BIND_IMPORTANT 64
        boolean bindResult = context.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        if (!bindResult) {
            LogUtils.info(TAG, "LLMAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    /**
     * Returns "" for an empty list, otherwise hash codes such as "[1234, 5678]"; used only for
     * logging.
     */
    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        }
        return connectedClientList.stream().map(LLMServiceClient::hashCode)
                .collect(Collectors.toList()).toString();
    }

    /**
     * 断开连接
     * @param llmClient llmClient
     */
    public void disconnectService(LLMServiceClient llmClient) {
        // A null client is ignored, leaving the binding and status untouched.
        if (llmClient == null) {
            return;
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, llmClient is %s.",
                hasConnected(), llmClient.hashCode()));
        bindWriteLock.lock();
        try {
            // Removing a client that is not registered changes nothing, but the remaining-clients
            // check below still runs.
            if (connectedClientList.contains(llmClient)) {
                connectedClientList.remove(llmClient);
            }
            // For example, with two clients registered, the first disconnect removes one and
            // returns while the binding stays up.
            if (!connectedClientList.isEmpty()) {
                LogUtils.info(TAG, String.format(Locale.ENGLISH,
                        "still have %s client, can not disconnect, connectedClientList are %s.",
                        connectedClientList.size(), getStringOfConnectedClientList()));
                return;
            }
            LogUtils.info(TAG, String.format(Locale.ENGLISH,
                    "no client is using, now begin to disconnect service."));
            // unbindService is only called while a binding is held. Either way the status
            // is reset and the cached api is dropped.
            if (context != null && isBound) {
                // Errors from unbinding are logged, and isBound is cleared anyway so a later
                // connect binds afresh.
                try {
                    context.unbindService(mConnection);
                } catch (NoSuchElementException | NullPointerException e) {
                    LogUtils.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
                isBound = false;
            }
            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            llmServiceApi = null;
            LogUtils.info(TAG, String.format(Locale.ENGLISH,
                    "unbind llmService success,caller pkg is %s.", getCallingPkgFromContext()));
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * 检查插件是否存在
     *
     * @param context 调用方的context
     * @return true/false
     */
    public boolean isLLMExist(Context context) {
        // Decides solely on whether the exact, case-sensitive name "llm" is among the installed
        // plugin names; null or empty lists count as absent.
        String[] pluginNames = PluginDataUtil.getAllPluginNames(context);
        if (pluginNames == null || pluginNames.length == 0) {
            LogUtils.warning(TAG, "plugin name list is empty");
            return false;
        }
        List<String> pluginNameList = Arrays.asList(pluginNames);
        if (!pluginNameList.contains("llm")) {
            LogUtils.warning(TAG, "llm service is not exist");
            return false;
        }
        return true;
    }

    /**
     * The code values are what clients receive in onServiceConnect; the message strings match the
     * constant names and are used in logs.
     */
    enum ConnectionStatus {
        /**
         * IS_CONNECTED
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        /**
         * NOT_CONNECT
         */
        NOT_CONNECT(1, "NOT_CONNECT"),
        /**
         * BEGIN_CREATE_CONNECTION
         */
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        /**
         * SERVER_IS_DEAD
         */
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        private int code;

        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}

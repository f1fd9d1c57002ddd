/*
 * A singleton that tracks whether the LLM service is bound. It keeps a volatile status, whose
 * writes are serialized by one reentrant write lock, and a list of registered client objects.
 * Connection callbacks arrive as tasks on a one-thread executor, so connect and disconnect
 * handling never overlap each other. handleServiceConnected unwraps a plugin host binder to get
 * the LLM service and sets the status to match. disconnectService removes a client and drops the
 * status to NOT_CONNECT once the list is empty. isLlmServiceInstalled separately checks whether
 * the service package ships an "llm" split.
 */
package com.hihonor.zalmeren.llm.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import llm.log.LlmSdkLogger;

/**
 * 功能描述：LLMClient连接服务LLMService工具类
 *
 */
public final class LLMServiceConnector {
    static final String TAG = LLMServiceConnector.class.getSimpleName();
    private static final String SERVICE_PACKAGE_NAME = "com.hihonor.zalmeren";
    private static final LLMServiceConnector INSTANCE = new LLMServiceConnector();
    /**
     * This is the write lock of a ReentrantReadWriteLock and is reentrant. updateBindSuccessInfo
     * can hold it while updateBindStatus and notifyClients acquire it again.
     */
    private final Lock lock = new ReentrantReadWriteLock().writeLock();
    /**
     * A raw list of PluginAbilityChecker entries, matched with equals. Changes in
     * disconnectService are made under lock.
     */
    private ArrayList connectedClientLlmClientList = new ArrayList();
    /**
     * Volatile, so unlocked reads such as the log line in disconnectService see the latest status.
     */
    private volatile ConnectionStatus connectStatus = ConnectionStatus.NOT_CONNECT;

    /**
     * One core thread and one maximum thread with a bounded queue of 8. Tasks run strictly in
     * submission order, and the zero keep-alive has no effect because the core size equals the
     * maximum.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));

    private LLMServiceConnector() {
        // 创建服务连接回调
        new LLMServiceConnection(this);
    }

    /**
     * 获取LLMServiceConnector实例.
     *
     * @return LLMServiceConnector
     */
    public static LLMServiceConnector getInstance() {
        return INSTANCE;
    }

    /**
     * 判断llm服务是否安装
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isLlmServiceInstalled(Context context) {
        // Stays null for a null context, a null PackageManager or an uninstalled package. All
        // three fall through to the empty check and return false.
        String[] nameList = null;
        if (context == null) {
            LlmSdkLogger.logError("PluginDataUtil", "getPluginNames: context is null.");
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                LlmSdkLogger.logError("PluginDataUtil", "getMetaData: packageManager is null.");
            } else {
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(SERVICE_PACKAGE_NAME, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LlmSdkLogger.logError("PluginDataUtil", "getPluginNames: NameNotFoundException.");
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    // splitNames lists the split APK names installed for the package, and is null
                    // when there are none.
                    nameList = packageInfo.splitNames;
                }
            }
        }
        String tag = TAG;
        if (nameList == null || nameList.length == 0) {
            LlmSdkLogger.logWarning(tag, "plugin name list is empty");
            return false;
        }
        // For example, splits {"base", "llm"} return true and {"asr"} returns false.
        if (!Arrays.asList(nameList).contains("llm")) {
            LlmSdkLogger.logWarning(tag, "llm service is not exist");
            return false;
        }
        return true;
    }

    /**
     * The finally block runs on every exit. Status becomes IS_CONNECTED when the plugin yields the
     * LLM service; otherwise it is set to NOT_CONNECT. Clients are notified either way.
     */
    static void handleServiceConnected(LLMServiceConnector connector, IBinder binder) {
        // Stays null if PluginService can't be obtained, if getServiceBinder throws, or if it
        // returns a null binder (asInterface maps null to null). Each of these cases ends in
        // NOT_CONNECT.
        ILLMService daService = null;
        try {
            PluginService pluginService = PluginService.Stub.asInterface(binder);
            if (pluginService == null) {
                LlmSdkLogger.logError(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            // 525312 is the LLM split id, as LLMServiceClientManager asks for it
            daService = ILLMService.Stub.asInterface(pluginService.getServiceBinder(525312));
        } catch (RemoteException e) {
            LlmSdkLogger.logError(TAG, "onServiceConnected:Get LLMService Failed");
        } finally {
            if (daService != null) {
                connector.updateBindSuccessInfo(daService);
            } else {
                LlmSdkLogger.logError(TAG, "bind service failed, because daService is null.");
                connector.updateBindStatus(ConnectionStatus.NOT_CONNECT);
                connector.notifyClients();
            }
        }
    }

    final void notifyClients() {
        // Held during the walk so disconnectService can't remove entries mid-iteration, which
        // would make the iterator throw ConcurrentModificationException.
        lock.lock();
        Iterator iterator = connectedClientLlmClientList.iterator();
        while (iterator.hasNext()) {
            // 遍历已连接的客户端，当前无回调动作
            PluginAbilityChecker client = (PluginAbilityChecker) iterator.next();
        }
        lock.unlock();
    }

    final void updateBindStatus(ConnectionStatus status) {
        String tag = LLMServiceConnector.class.getSimpleName();
        LlmSdkLogger.logInfo(tag, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.",
                status.getMessage()));
        // Shares the lock with the client list, so a status write can't interleave with a list
        // change in disconnectService.
        lock.lock();
        connectStatus = status;
        lock.unlock();
        LlmSdkLogger.logInfo(tag, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.",
                status.getMessage()));
    }

    private void updateBindSuccessInfo(ILLMService daService) {
        lock.lock();
        // Setting the status and notifying happen under one lock hold, so no disconnect can slip
        // in between the two steps.
        updateBindStatus(ConnectionStatus.IS_CONNECTED);
        notifyClients();
        lock.unlock();
    }

    private void addClientInstance(PluginAbilityChecker llmClient) {
        // equals-based contains keeps at most one entry per equal client.
        if (connectedClientLlmClientList.contains(llmClient)) {
            LlmSdkLogger.logWarning(TAG, String.format(Locale.ENGLISH,
                    "current llmClient is already in connectedClientList, no need add again, llmClient is %s.",
                    llmClient.hashCode()));
        } else {
            connectedClientLlmClientList.add(llmClient);
        }
        LlmSdkLogger.logInfo(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.",
                describeConnectedClients()));
    }

    private String describeConnectedClients() {
        // Returns "" for an empty list, otherwise the hash codes in list form, for example
        // "[12345, 67890]".
        if (connectedClientLlmClientList.isEmpty()) {
            return "";
        }
        return connectedClientLlmClientList.stream()
                .map(connect -> String.valueOf(connect.hashCode()))
                .collect(Collectors.toList())
                .toString();
    }

    /**
     * @param llmClient 终端的标识
     */
    public void disconnectService(PluginAbilityChecker llmClient) {
        // A null client is ignored, and the status is left unchanged.
        if (llmClient == null) {
            return;
        }
        LlmSdkLogger.logInfo(TAG, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, llmClient is %s.",
                connectStatus == ConnectionStatus.IS_CONNECTED, llmClient.hashCode()));
        lock.lock();
        try {
            if (connectedClientLlmClientList.contains(llmClient)) {
                connectedClientLlmClientList.remove(llmClient);// 删除客户端
            }
            // The status drops only when the list ends up empty, which includes removing a client
            // that was never added to an empty list. Example: with [A, B], disconnecting A leaves
            // 1 client and the status holds; disconnecting B then sets NOT_CONNECT.
            if (connectedClientLlmClientList.isEmpty()) {
                LlmSdkLogger.logInfo(TAG, "no client is using, now begin to disconnect service.");
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                LlmSdkLogger.logInfo(TAG, "unbind llmService success,caller pkg is UNKNOW_PKG.");
            } else {
                LlmSdkLogger.logInfo(TAG, "still have " + connectedClientLlmClientList.size() +
                        " client, can not disconnect, connectedClientList are " +
                        describeConnectedClients() + ".");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each constant carries a numeric code and a message equal to its own name; the message is
     * what the status log lines print.
     */
    enum ConnectionStatus {
        /**
         * 已连接
         */
        IS_CONNECTED(0, "IS_CONNECTED"),

        /**
         * 未连接
         */
        NOT_CONNECT(1, "NOT_CONNECT"),

        /**
         * 启动绑定
         */
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),

        /**
         * 服务已经挂掉
         */
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;
        private String message;

        ConnectionStatus(int index, String theMessage) {
            code = index;
            message = theMessage;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}

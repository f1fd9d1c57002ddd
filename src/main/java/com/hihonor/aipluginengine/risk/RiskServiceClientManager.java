/*
 * Keeps one process-wide binding to a remote plugin service and shares the resulting risk
 * interface among registered clients. connectService stores an application context, sets
 * BEGIN_CREATE_CONNECTION and starts an auto-create bind; callers arriving while connecting or
 * connected are only added to the client list. When the binder arrives,
 * getRiskServiceApiFromBinder resolves the risk interface, stores it, marks IS_CONNECTED and
 * reports the status to every registered client. disconnectService removes a client and unbinds
 * only once no client remains. A reentrant write lock guards the status, the client list and the
 * API reference, so nested locking on one thread works.
 */
package com.hihonor.aipluginengine.risk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.zalmeren.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.risk.remote.IRISKService;

import java.util.ArrayList;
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

/**
 * 本地RiskService管理类
 *
 */
class RiskServiceClientManager {
  /**
   * Eager singleton; the constructor is private, so getInstance is the only way to reach this
   * instance.
   */
  private static final RiskServiceClientManager RISK_LOCAL_SERVICE = new RiskServiceClientManager();
  private static final String TAG = RiskServiceClientManager.class.getSimpleName();
  private static final int CONNECT_SUCCESS = 0;
  private static final int CONNECT_FAIL = -1;
  private static final String EMPTY_STRING = "";
  private static final String UNKNOW_PKG = "UNKNOW_PKG";
  /**
   * Bounds the executor queue: one task runs and up to eight wait. Further submissions are
   * rejected by the default abort policy with RejectedExecutionException.
   */
  private static final int QUEUE_CAPACITY = 8;
  private static final long SLEEP_TIME = 500;
  /**
   * Registered clients in insertion order, kept free of duplicates by addClientInstance and
   * guarded by bindWriteLock.
   */
  private List<RiskServiceClient> connectedClientList = new ArrayList<>();
  /**
   * Volatile so getRiskServiceApi can read it without the lock; it is null until a bind succeeds
   * and again after disconnectService.
   */
  private volatile IRISKService riskServiceApi;
  /**
   * Volatile because hasConnected and the log lines read it without taking the lock.
   */
  private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;
  /**
   * Set on the first connect of a session; binding, unbinding and the host-package check in
   * getRiskServiceApiFromBinder all depend on it.
   */
  private Context context = null;
  /**
   * Only the write lock is used. Its reentrancy lets updateBindSuccessInfo hold it while
   * updateBindStatus and notifyRiskServiceClient lock it again.
   */
  private ReadWriteLock bindLock = new ReentrantReadWriteLock();
  private Lock bindWriteLock = bindLock.writeLock();

  /**
   * Callbacks already arrive on mExecutorService, which is passed to bindService. Each one reposts
   * its work to the same single thread, so that work runs after any task already queued.
   */
  private final ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      LogUtil.info(TAG, "enter onServiceConnected...");
      mExecutorService.execute(new Runnable() {
        @Override
        public void run() {
          getRiskServiceApiFromBinder(service);
        }
      });
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      LogUtil.info(TAG, "onServiceDisconnected...");
      mExecutorService.execute(new Runnable() {
        @Override
        public void run() {
          // Only the status changes here; riskServiceApi keeps its last value until
          // disconnectService clears it.
          updateBindStatus(ConnectionStatus.NOT_CONNECT);
          notifyDisconnectd();
        }
      });
    }
  };

  private RiskServiceClientManager() {
  }

  /**
   * A single worker thread serialises binder resolution and client notification.
   */
  private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1,
      0L, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));

  /**
   * Turns the plugin binder into the risk interface and then records either success or failure.
   * Every early return still passes through the finally block.
   */
  private void getRiskServiceApiFromBinder(IBinder service) {
    IRISKService daService = null;
    try {
      IPluginService pluginService = IPluginService.Stub.asInterface(service);
      if (pluginService == null) {
        LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
        return;
      }
      LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
      IBinder daBinder;
      // Inside the host package the split binder comes from the core service behind the host
      // binder; elsewhere it is asked of the plugin service directly, with the same split id.
      if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
        // 宿主进程内通过核心服务获取分包Binder
        ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
        if (coreService == null) {
          LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
          return;
        }
        daBinder = coreService.getSplitBinder(590848);
      } else {
        daBinder = pluginService.getSplitBinder(590848);
      }
      if (daBinder == null) {
        LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
        return;
      }
      daService = IRISKService.Stub.asInterface(daBinder);
    } catch (RemoteException e) {
      LogUtil.error(TAG, "onServiceConnected:Get RiskService Failed");
    } finally {
      if (daService != null) {
        // A fixed label for the log line, not a real package value.
        String pkg = "pkg";
        LogUtil.info(
                TAG, String.format(Locale.ENGLISH, "bind riskService success,caller %s is %s.",
                        pkg, getCallingPkgFromContext()));
        updateBindSuccessInfo(daService);
      } else {
        LogUtil.error(TAG, "bind service failed, because daService is null.");
        bindWriteLock.lock();
        try {
          updateBindStatus(ConnectionStatus.NOT_CONNECT);
          notifyRiskServiceClient();
        } finally {
          bindWriteLock.unlock();
        }
      }
    }
  }

  /**
   * Stores the API and the status within one lock hold, so clients notified here can already use
   * getRiskServiceApi.
   */
  private void updateBindSuccessInfo(IRISKService service) {
    bindWriteLock.lock();
    try {
      riskServiceApi = service;
      updateBindStatus(ConnectionStatus.IS_CONNECTED);
      notifyRiskServiceClient();
    } finally {
      bindWriteLock.unlock();
    }
  }

  private String getCallingPkgFromContext() {
    if (context != null) {
      return context.getPackageName();
    }
    return UNKNOW_PKG;
  }

  public IRISKService getRiskServiceApi() {
    return riskServiceApi;
  }

  /**
   * Reports the current status to every client. For example, IS_CONNECTED yields
   * onServiceConnect(0, "IS_CONNECTED") after initRisk.
   */
  private void notifyRiskServiceClient() {
    bindWriteLock.lock();
    try {
      for (RiskServiceClient riskClient : connectedClientList) {
        notifyServiceConnectStatus(riskClient, myConnectionStatus);
      }
    } finally {
      bindWriteLock.unlock();
    }
  }

  private void updateBindStatus(ConnectionStatus connectionStatus) {
    LogUtil.info(
            TAG,
            String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.", connectionStatus.getMessage()));
    // Taken so that the status change cannot interleave with connectService or disconnectService
    // holding the lock.
    bindWriteLock.lock();
    this.myConnectionStatus = connectionStatus;
    bindWriteLock.unlock();
    LogUtil.info(
            TAG,
            String.format(
                    Locale.ENGLISH, "success to update connectionStatus to %s.", connectionStatus.getMessage()));
  }

  /**
   * Reaches only clients that have a callback, calling onServiceDisconnected on each; the client
   * list itself is left unchanged.
   */
  private void notifyDisconnectd() {
    bindWriteLock.lock();
    for (RiskServiceClient riskClient : connectedClientList) {
      RiskServiceConnectCallback connectCallback = riskClient.getServiceConnectCallback();
      if (connectCallback != null) {
        connectCallback.onServiceDisconnected();
      }
    }
    bindWriteLock.unlock();
  }

  /**
   * A client without a callback is skipped entirely, including initRisk. initRisk depends on the
   * stored status, not on the argument.
   */
  private void notifyServiceConnectStatus(RiskServiceClient riskClient, ConnectionStatus connectionStatus) {
    if (riskClient.getServiceConnectCallback() == null) {
      return;
    }
    if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
      riskClient.initRisk();
    }
    riskClient
        .getServiceConnectCallback()
        .onServiceConnect(connectionStatus.getCode(), connectionStatus.getMessage());
  }

  /**
   * 获取RiskServiceClientManager
   *
   * @return 单例实例
   */
  public static RiskServiceClientManager getInstance() {
    return RISK_LOCAL_SERVICE;
  }

  public Context getContext() {
    return context;
  }

  /**
   * The code and message of the chosen constant are what clients receive in onServiceConnect.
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
     * 开始创建连接
     */
    BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
    /**
     * 服务端进程挂了
     */
    SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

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

  /**
   * connectService
   * 连接本地服务
   *
   * @param riskClient 客户端实例
   * @param context 调用方上下文
   * @return 是否已连接或成功触发绑定
   */
  public boolean connectService(final RiskServiceClient riskClient, Context context) {
    LogUtil.info(
            TAG,
            String.format(
                    Locale.ENGLISH,
                    "try to connect service, and current connectStatus is %s, riskClient is %s.",
                    myConnectionStatus.getMessage(),
                    riskClient.hashCode()));
    // The whole decision runs under the lock, so two concurrent callers cannot both start a bind.
    bindWriteLock.lock();
    try {
      // Already bound: the client is initialised and told IS_CONNECTED at once, on the caller's
      // thread.
      if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
        LogUtil.info(TAG, "current process is already connected to server, only need add client instance.");
        addClientInstance(riskClient);
        notifyServiceConnectStatus(riskClient, ConnectionStatus.IS_CONNECTED);
        return true;
      } else if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
        LogUtil.info(TAG, "current process is connecting to server, only need add client instance.");
        addClientInstance(riskClient);
        return true;
      } else {
        // The stored context outlives this call, so an Application context is kept rather than the
        // caller's own context.
        if (context instanceof Application) {
          LogUtil.info(TAG, "input context is application context.");
          this.context = context;
        } else {
          LogUtil.info(TAG, "input context is not application context, now using it's application context.");
          this.context = context.getApplicationContext();
        }
        // Drops clients left over from an earlier session before the new bind starts.
        clearClientInstance();
        updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
        addClientInstance(riskClient);
        // True means the bind request was accepted, not that the service is connected; the outcome
        // arrives later through the callbacks.
        if (triggerBindService()) {
          LogUtil.info(TAG, "success to trigger bind service.");
          return true;
        } else {
          LogUtil.error(TAG, "failed to trigger bind service.");
          // The new client immediately receives onServiceConnect(1, "NOT_CONNECT"), and the method
          // returns false.
          updateBindStatus(ConnectionStatus.NOT_CONNECT);
          notifyRiskServiceClient();
        }
      }
    } finally {
      bindWriteLock.unlock();
    }
    return false;
  }

  private void addClientInstance(RiskServiceClient riskClient) {
    // Membership uses equals, so a client registered twice stays in the list once.
    if (connectedClientList.contains(riskClient)) {
      LogUtil.warning(TAG,
              String.format(Locale.ENGLISH,
                      "current riskClient is already in connectedClientList,"
                              + " no need add again, riskClient is %s.",
                      riskClient.hashCode()));
    } else {
      connectedClientList.add(riskClient);
    }
    LogUtil.info(TAG,
        String.format(Locale.ENGLISH, "connectedClientList are %s.", getStringOfConnectedClientList()));
  }

  private void clearClientInstance() {
    connectedClientList.clear();
  }

  /**
   * Turns a SecurityException from bindService into a false result instead of letting it
   * propagate.
   */
  private boolean triggerBindService() {
    boolean bindRet;
    try {
      LogUtil.info(TAG, "start bind RISKLocalService.");
      bindRet = startBindService();
      LogUtil.info(TAG, "trigger bind service result is " + bindRet);
      return bindRet;
    } catch (SecurityException e) {
      LogUtil.error(TAG, "bindService err SecurityException", e);
    }
    return false;
  }

  /**
   * hasConnected
   *
   * @return 是否已连接
   */
  public boolean hasConnected() {
    return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
  }

  private boolean startBindService() {
    String actionString = "com.hihonor.aipluginengine.plugin.PluginService";
    String hostPkg = "com.hihonor.aipluginengine";
    // Without a stored context nothing can be bound, so the attempt reports failure.
    if (context == null) {
      LogUtil.error(TAG, "local service not init.");
      return false;
    }

    Intent intent = new Intent();
    intent.setComponent(new ComponentName(hostPkg, actionString));
    // This bindService overload delivers onServiceConnected and onServiceDisconnected on
    // mExecutorService.
    if (!context.bindService(intent, Context.BIND_AUTO_CREATE, mExecutorService, mConnection)) {
      LogUtil.info(TAG, "RISKAPILocalService is not bound.");
      return false;
    }
    return true;
  }

  /**
   * Formats the clients' hash codes, e.g. "[12345, 67890]", or returns "" for an empty list.
   */
  private String getStringOfConnectedClientList() {
    if (connectedClientList.isEmpty()) {
      return EMPTY_STRING;
    }
    return connectedClientList.stream().map((RiskServiceClient riskServiceClient) -> riskServiceClient.hashCode())
        .collect(Collectors.toList()).toString();
  }

  /**
   * disconnectService
   * 取消连接本地服务
   *
   * @param riskClient 客户端实例
   */
  public void disconnectService(RiskServiceClient riskClient) {
    if (riskClient == null) {
      return;
    }
    LogUtil.info(
            TAG,
            String.format(
                    Locale.ENGLISH,
                    "try to disconnect service, and current connectStatus is %s, riskClient is %s.",
                    hasConnected(),
                    riskClient.hashCode()));
    bindWriteLock.lock();
    try {
      // An unregistered client removes nothing but still reaches the empty check, so an unbind can
      // still follow.
      if (connectedClientList.contains(riskClient)) {
        connectedClientList.remove(riskClient);
      }
      // Works like a reference count: the binding stays up while any registered client remains.
      if (!connectedClientList.isEmpty()) {
        LogUtil.info(TAG,
            String.format(Locale.ENGLISH,
                "still have %s client, can not disconnect, connectedClientList are %s.",
                connectedClientList.size(),
                getStringOfConnectedClientList()));
        return;
      }
      LogUtil.info(TAG,
          String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
      // Unbinding is attempted whenever a context is set. In every case the status is reset and
      // the API reference cleared.
      if (context != null) {
        try {
          context.unbindService(mConnection);
        } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
          LogUtil.warning(TAG, String.format(
                  Locale.ENGLISH, "unlink death error."));
        }
      }
      // An explicit unbind does not trigger onServiceDisconnected, so clients get no disconnect
      // callback from this path.
      updateBindStatus(ConnectionStatus.NOT_CONNECT);
      riskServiceApi = null;
      LogUtil.info(TAG,
              String.format(
                      Locale.ENGLISH,
                      "unbind riskService success,caller pkg is %s.",
                      getCallingPkgFromContext()));
    } finally {
      bindWriteLock.unlock();
    }
  }
}

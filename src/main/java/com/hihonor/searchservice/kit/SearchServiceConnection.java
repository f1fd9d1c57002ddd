package com.hihonor.searchservice.kit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.d_2;

import com.hihonor.calendar.ocr.screenshot.smart.ScanTaskRunnable;
import com.hihonor.searchservice.ISearchService;
import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.errorcode.ServerErrorCode;
import com.hihonor.searchservice.common.exception.ConnectFailException;
import com.hihonor.searchservice.common.exception.FileSizeOverflowException;
import com.hihonor.searchservice.common.exception.PermissionException;
import com.hihonor.searchservice.common.exception.ReceiveFileException;
import com.hihonor.searchservice.common.model.ClientInfo;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tool.SearchLockHolder;
import com.hihonor.searchservice.tools.AndroidLogAdapter;
import com.hihonor.searchservice.tools.DeviceUtil;
import com.hihonor.searchservice.tools.Waiter;
import com.hihonor.searchservice.transport.AndroidFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.TimeTracker;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

/**
 * Search service connection.
 */
public abstract class SearchServiceConnection extends SearchServiceClientBase
        implements IBinder.DeathRecipient {
    /**
     * connect retry times.
     */
    private static final int CONNECT_RETRY_TIMES = 3;
    /**
     * msg unbound.
     */
    public static final int MSG_UNBOUND = 1002;
    /**
     * max size of a transported file, in bytes.
     */
    private static final long MAX_TRANSPORT_FILE_SIZE = 200 * 1024 * 1024;
    /**
     * safety transporter file version.
     */
    private static final int SAFE_TRANSFER_VERSION = 1401000000;

    /**
     * wait for connect time, in ms.
     */
    private static final long WAIT_CONNECT_TIME = 5 * 1000L;
    /**
     * unbind delay time, in ms.
     */
    private static final int UNBOUND_DELAY_TIME = 20 * 1000;

    /**
     * TAG of svr client
     */
    protected static final String TAG = "SearchServiceClient";

    /**
     * search service instance.
     */
    protected ISearchService searchService;

    /**
     * executor service.
     */
    private final ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Lock for search service client.
     * read lock: connect and run search service method.
     * write lock: release
     */
    protected final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Handler that unbinds the service after idle time.
     */
    private final Handler unBindHandler;
    /**
     * Lock guarding the service binding state.
     */
    private final Object lock = new Object();
    /**
     * client info to do verify.
     */
    private ClientInfo clientInfo;
    /**
     * Signalled from onServiceConnected. connect() replaces it before binding, so each connect
     * attempt waits on a fresh Waiter.
     */
    private Waiter waiter;
    /**
     * context.
     */
    protected final Context context;

    /**
     * calling pkg.
     */
    private final String callingPkg;

    /**
     * server version.
     */
    protected long serverVersion;

    /**
     * Listener of connect state.
     */
    protected OnConnectListener connectListener;

    /**
     * Callback of connection of ISearch.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Holds the same monitor as released(), so the service reference, clientInfo and death
            // link change together.
            synchronized (lock) {
                searchService = ISearchService.Stub.asInterface(binder);
                DSLog.it(TAG, "searchservice on connected");
                // clientInfo stays null until the first connection, and getToken serializes
                // whatever is here.
                clientInfo = new ClientInfo(DeviceUtil.getDevicesId(context), 0, callingPkg,
                        DeviceUtil.getClientId(callingPkg), 0, false);
                try {
                    // The death link is what makes binderDied fire. A failure is only logged and
                    // the binder is still used.
                    searchService.asBinder().linkToDeath(SearchServiceConnection.this, 0);
                } catch (RemoteException e) {
                    DSLog.et(TAG, "client registerClientDeathBinder is exception message is :%s", e.getMessage());
                }
                // The version is read again on each connection so versionCheck reflects the
                // package installed at that moment.
                serverVersion = refreshServerVersion();
                // Wakes connect(), which is blocked in waiter.await for up to WAIT_CONNECT_TIME.
                if (waiter != null) {
                    waiter.signal();
                }
                invokeConnectCallback(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                // Clearing the reference makes hasConnected false, so the next ensureOpen binds
                // again.
                searchService = null;
                invokeConnectCallback(false);
            }
        }
    };

    /**
     * Constructor.
     *
     * @param context context
     */
    public SearchServiceConnection(Context context) {
        if (context == null) {
            throw new NullPointerException("context not as empty");
        }
        this.context = context;
        this.callingPkg = context.getPackageName();
        DSLog.init(d_2.e("HnSearchService:kit-", callingPkg), new AndroidLogAdapter());
        waiter = new Waiter();
        // Read eagerly; the value is -1 when the service package is not installed.
        this.serverVersion = refreshServerVersion();
        HandlerThread handlerThread = new HandlerThread("unBindHandler");
        handlerThread.start();
        // Runs on its own thread. MSG_UNBOUND releases the connection once the idle delay passes
        // without a reset. Every message is reported as handled.
        this.unBindHandler = new Handler(handlerThread.getLooper(), msg -> {
            if (msg.what == MSG_UNBOUND) {
                DSLog.it(TAG, "auto unbind");
                released();
            }
            return true;
        });
    }

    /**
     * Constructor with connect state listener.
     *
     * @param context (@link Context}
     * @param listen  (@link OnConnectListeners)
     */
    public SearchServiceConnection(Context context, OnConnectListener listen) {
        this(context);
        this.connectListener = listen;
    }

    /**
     * Create the intent that targets the search service.
     *
     * @return (@link Intent)
     */
    private Intent createImplicitIntent() {
        // Returns null when there is no package manager, no service resolves, or the resolved
        // service belongs to another package.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        Intent implicitIntent = new Intent("com.hihonor.nb.searchmanager.service.SearchService.START_APP");
        implicitIntent.setPackage("com.hihonor.searchservice");
        ResolveInfo resolveInfo = packageManager.resolveService(implicitIntent, PackageManager.MATCH_ALL);
        // Only a service from com.hihonor.searchservice is accepted, and the intent is then pinned
        // to that exact component.
        if (resolveInfo == null || resolveInfo.serviceInfo == null
                || !"com.hihonor.searchservice".equals(resolveInfo.serviceInfo.packageName)) {
            return null;
        }
        String packageName = resolveInfo.serviceInfo.packageName;
        String className = resolveInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        implicitIntent.setComponent(component);
        return implicitIntent;
    }

    /**
     * Map an exception to a client error code.
     *
     * @param methodName methodName
     * @param exception  (@link Exception)
     * @return by case ClientErrorCode
     */
    private ClientErrorCode handleException(String methodName, Exception exception) {
        // Anything not listed maps to TRANSMIT_CODE_7. FileNotFoundException must stay before any
        // broader IOException check added later, or it would lose its own code.
        if (exception instanceof ConnectFailException) {
            return ClientErrorCode.TRANSMIT_CODE_0;
        } else if (exception instanceof NullPointerException) {
            return ClientErrorCode.TRANSMIT_CODE_1;
        } else if (exception instanceof TimeoutException) {
            return ClientErrorCode.SEARCH_CODE_2;
        } else if (exception instanceof FileNotFoundException) {
            return ClientErrorCode.TRANSMIT_CODE_4;
        } else if (exception instanceof ReceiveFileException) {
            return ClientErrorCode.TRANSMIT_CODE_6;
        } else if (exception instanceof BufferOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_5;
        } else if (exception instanceof FileSizeOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_8;
        } else if (exception instanceof PackageManager.NameNotFoundException) {
            return ClientErrorCode.COMMON_CODE_1;
        }
        return ClientErrorCode.TRANSMIT_CODE_7;
    }

    /**
     * run device search interface,on dev layer
     *
     * @param connection srv client
     * @param method     method name
     * @param runnable   runnable
     */
    public static void runSafeMethod(SearchServiceConnection connection, String method, RunnableEx runnable) {
        connection.runRemoteMethod(method, runnable);
    }

    /**
     * Notify the connect listener asynchronously.
     *
     * @param isSuccess is conenet success
     */
    private void invokeConnectCallback(boolean isSuccess) {
        // Handed to the single-thread executor, so callbacks run in submission order and not while
        // the caller holds lock.
        executorService.execute(new ScanTaskRunnable(1, this, isSuccess));
    }

    /**
     * Build the fallback response for an exception.
     *
     * @param connection srv client
     * @param function   function
     * @param transmit   transmit
     * @param exception  exception
     * @return Response(object)
     */
    public static Response runSafeResponse(SearchServiceConnection connection, Function function,
        String transmit, Exception exception) {
        return connection.fallbackResponse(function, transmit, exception);
    }

    /**
     * callback device search interface,on dev layer
     *
     * @param connection srv client
     * @param isSuccess  is connect is success.
     */
    public static void notifyConnectCallback(SearchServiceConnection connection, boolean isSuccess) {
        connection.notifyConnectListener(isSuccess);
    }

    /**
     * callback set
     *
     * @param isSuccess is connect success.
     */
    private void notifyConnectListener(boolean isSuccess) {
        // Without a listener nothing happens.
        if (isSuccess && connectListener != null) {
            connectListener.onConnect();
        } else if (!isSuccess && connectListener != null) {
            connectListener.onDisconnect();
        }
    }

    /**
     * body for invoke remote method, the method will handle all exception
     *
     * @param methodName         methodName
     * @param supplier (@link Supplier)
     * @param function (@link Function)
     * @param <T>                convert
     * @return method return value
     */
    private <T> T safeInvokeRemoteMethodBody(String methodName, SupplierEx<T> supplier, Function<Exception, T> function) {
        // The read lock is held across ensureOpen and the call, so released(), which needs the
        // write lock, waits for calls in flight. Every exception, runtime ones included, goes to
        // function rather than the caller.
        DSLog.it(TAG, a_2.c(methodName, " start"));
        try (SearchLockHolder ignore = new SearchLockHolder(rwLock.readLock())) {
            if (!ensureOpen()) {
                throw new ConnectFailException("connect fail!");
            }
            return supplier.get();
        } catch (Exception exception) {
            DSLog.et(TAG, "invoke method %s %s: %s", methodName, exception.getClass().getName(),
                    exception.getMessage());
            return function.apply(exception);
        }
    }

    /**
     * body for invoke remote method, the method will handle all exception
     *
     * @param methodName methodName
     * @param runnable runnable
     */
    private void runRemoteMethod(String methodName, RunnableEx runnable) {
        DSLog.it(TAG, a_2.c(methodName, " start"));
        try (SearchLockHolder ignore = new SearchLockHolder(rwLock.readLock())) {
            if (!ensureOpen()) {
                throw new ConnectFailException("connect fail!");
            }
            runnable.run();
        } catch (Exception exception) {
            DSLog.et(TAG, "invoke method %s %s: %s", methodName, exception.getClass().getName(),
                    exception.getMessage());
        }
    }

    private Response fallbackResponse(Function function, String transmit, Exception exception) {
        return (Response) function.apply(handleException(transmit, exception));
    }

    /**
     * -1 marks a missing package, and versionCheck turns it into NameNotFoundException.
     */
    private long refreshServerVersion() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo searchService = packageManager.getPackageInfo(
                    "com.hihonor.searchservice", 0);
            return searchService.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public void binderDied() {
        // Only queues a disconnect notification for the listener.
        invokeConnectCallback(false);
    }

    /**
     * Connect search service.
     *
     * @return bind is success, true is success.
     */
    @Override
    public boolean connect() {
        // The monitor, taken after the read lock, keeps bind attempts from overlapping. The read
        // lock keeps them from overlapping release. ensureOpen calls this while already holding
        // the read lock, which the reentrant read lock allows.
        try (SearchLockHolder ignore = new SearchLockHolder(rwLock.readLock())) {
            synchronized (this) {
                if (searchService != null) {
                    return true;
                }
                Intent intent = createImplicitIntent();
                waiter = new Waiter();
                // At most three bind attempts, each waiting up to 5 s, so a failing connect can
                // block for about 15 s. A SecurityException counts as a failed attempt and is retried.
                int connectRetryTimes = CONNECT_RETRY_TIMES;
                do {
                    try {
                        connectRetryTimes--;
                        boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        DSLog.it(TAG, "bind result " + result);
                        if (result && waiter.await(WAIT_CONNECT_TIME)) {
                            // Restarts the 20 s idle timer instead of stacking a second unbind.
                            unBindHandler.removeMessages(MSG_UNBOUND);
                            unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
                            return true;
                        }
                    } catch (SecurityException exception) {
                        DSLog.et(TAG, "bind error " + exception.getMessage());
                    }
                    DSLog.wt(TAG, "retry open " + connectRetryTimes);
                } while (connectRetryTimes > 0);
            }
        }
        return false;
    }

    /**
     * Check that service is able to be connected.
     *
     * @return check is connect
     */
    public boolean ensureOpen() {
        // Every remote call passes here, so each successful check pushes the auto-unbind back by
        // UNBOUND_DELAY_TIME.
        if (!this.hasConnected()) {
            DSLog.it(TAG, "connect is not open, run open");
            this.connect();
        } else {
            DSLog.it(TAG, "connect is already open");
        }
        if (this.hasConnected()) {
            // unbind is automatic after the delay
            unBindHandler.removeMessages(MSG_UNBOUND);
            unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
        }
        return this.hasConnected();
    }

    /**
     * Get token
     *
     * @return correct token
     */
    protected String getToken() {
        return GsonEx.getGson().toJson(clientInfo);
    }

    /**
     * Check connected
     *
     * @return connected to service.
     */
    public boolean hasConnected() {
        return searchService != null;
    }

    /**
     * Unbind service and base connection.
     */
    @Override
    public void released() {
        // The write lock waits for all callers holding the read lock, then the monitor guards the
        // reference against the connection callbacks.
        try (SearchLockHolder ignore = new SearchLockHolder(rwLock.writeLock())) {
            synchronized (lock) {
                if (searchService != null) {
                    try {
                        context.unbindService(connection);
                        searchService.asBinder().unlinkToDeath(this, 0);
                        DSLog.it(TAG, "succeed close search service connection.");
                    } catch (Exception exception) {
                        DSLog.et(TAG, exception.getMessage());
                    } finally {
                        // Runs even if unlink or unbind throws, so the client always ends up
                        // disconnected and the listener is told.
                        searchService = null;
                        invokeConnectCallback(false);
                    }
                } else {
                    DSLog.it(TAG, "search service connection has been closed already.");
                }
            }
        }
    }

    /**
     * Rollback transport file
     *
     * @param token    token
     * @param taskID   index task id.
     * @param filePath add file path
     * @throws RemoteException remote exception
     */
    protected void rollbackTransportFile(String token, String taskID, List<String> filePath)
            throws RemoteException {
        // Returns without a remote call when there is no task or no file to roll back.
        if (taskID == null || filePath == null || filePath.isEmpty()) {
            return;
        }
        searchService.rollbackTransfersFiles(token, taskID, filePath);
    }

    /**
     * Safe invoke remote method, the method will handle all exception
     *
     * @param methodName         methodName
     * @param supplier (@link Supplier)
     * @param function (@link Function)
     * @param <T>                T
     * @return T object
     */
    protected <T> T safeInvokeRemoteMethod(String methodName, SupplierEx<T> supplier, Function<Exception, T> function) {
        return TimeTracker.ofMillis(() -> safeInvokeRemoteMethodBody(methodName, supplier, function),
                TAG, methodName);
    }

    /**
     * Safe invoke remote response. the method will handle exception.
     *
     * @param methodName         methodName
     * @param supplier (@link Supplier)
     * @param function (@link Function)
     * @param <T>                T
     * @return T object;
     */
    protected <T extends Response> T safeInvokeRemoteResponse(String methodName, SupplierEx<T> supplier,
                                                              Function<ClientErrorCode, T> function) {
        // Failures are turned into a ClientErrorCode before the caller builds its response.
        return safeInvokeRemoteMethod(methodName,
                supplier, exception -> function.apply(handleException(methodName, exception)));
    }

    /**
     * Transport file
     *
     * @param token       token
     * @param taskID      index task id
     * @param indexData   index Data
     * @param transFiles trans files
     * @throws RemoteException  remoteException
     * @throws IOException IO exception
     */
    protected void transportFile(String token, String taskID,
                                 List<IndexData> indexData, List<String> transFiles)
            throws RemoteException, IOException {
        // Walks nested IndexData recursively. Only AndroidFile values with isAccess false are
        // sent, as read-only descriptors. A name is added to transFiles only after the server
        // accepts it, so earlier names stay there for rollback if a later file fails.
        for (IndexData data : indexData) {
            for (Object[] values : data.getValues().values()) {
                for (Object value : values) {
                    if (value instanceof AndroidFile) {
                        AndroidFile androidFile = (AndroidFile) value;
                        if (!androidFile.isAccess()) {
                            // The limit is 200 * 1024 * 1024 = 209,715,200 bytes. A missing file
                            // reports length 0 and passes, then fails in open with
                            // FileNotFoundException, which maps to TRANSMIT_CODE_4.
                            if (new File(androidFile.getFilePath()).length() > MAX_TRANSPORT_FILE_SIZE) {
                                throw new FileSizeOverflowException(
                                        "file: " + androidFile.getFilePath() + " size over limit: "
                                                + MAX_TRANSPORT_FILE_SIZE);
                            }
                            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(
                                    new File(androidFile.getFilePath()),
                                    ParcelFileDescriptor.MODE_READ_ONLY);
                            int result;
                            try {
                                result = searchService.transfersFileDescriptor(token, parcelFileDescriptor,
                                        androidFile.getUniqueFileName(), taskID);
                            } finally {
                                parcelFileDescriptor.close();
                            }
                            // AUTHORITY_CODE_0 becomes a PermissionException, and any other code
                            // except SUCCESS becomes a ReceiveFileException.
                            if (result == ServerErrorCode.AUTHORITY_CODE_0.getCode()) {
                                throw new PermissionException(ServerErrorCode.AUTHORITY_CODE_0.getMessage());
                            } else if (result != ServerErrorCode.SUCCESS.getCode()) {
                                throw new ReceiveFileException(androidFile.getFilePath() + " server receive file write error");
                            }
                            if (transFiles != null) {
                                transFiles.add(androidFile.getUniqueFileName());
                            }
                        }
                    } else if (value instanceof IndexData) {
                        transportFile(token, taskID,
                                Collections.singletonList((IndexData) value), transFiles);
                    }
                }
            }
        }
    }

    /**
     * Check whether the server version supports safe file transfer.
     *
     * @return Is the version number not less than SAFE_TRANSFER_VERSION
     * @throws PackageManager.NameNotFoundException server package not found
     */
    protected boolean versionCheck() throws PackageManager.NameNotFoundException {
        // -1 means the package was missing when the version was last read, and that reaches
        // callers as COMMON_CODE_1.
        if (serverVersion == -1) {
            throw new PackageManager.NameNotFoundException();
        }
        return serverVersion >= SAFE_TRANSFER_VERSION;
    }

    /**
     * Safe invoke remote method, the method will handle all exception
     *
     * @param methodName    methodName
     * @param runnableExign (@link RunnableEx)
     */
    protected void safeInvokeRemoteMethod(String methodName, RunnableEx runnableExign) {
        TimeTracker.ofMillis(() -> runRemoteMethod(methodName, runnableExign), TAG, methodName);
    }

    /**
     * Safe invoke remote response. the method will handle exception.
     *
     * @param methodName       methodName
     * @param callbackConsumer registers the result callback at the service
     * @param callbackResponse (@link Supplier) used when the server version is too old
     * @param function         (@link Function)
     * @param <T>              return T
     * @return T Object
     */
    protected <T extends Response> T safeInvokeRemoteResponse(String methodName,
                                                              ConsumerEx<ISearchResultCallback> callbackConsumer,
                                                              SupplierEx<T> callbackResponse, Function<ClientErrorCode, T> function) {
        // Servers at or above SAFE_TRANSFER_VERSION return results through a registered callback.
        // Older servers use callbackResponse. Errors raised inside the callback go through the
        // same handleException mapping.
        return (T) safeInvokeRemoteMethod(methodName, () -> {
            if (versionCheck()) {
                SyncSearchServiceCallback callback = new SyncSearchServiceCallback(methodName) {
                    @Override
                    public Response onException(Exception exception) {
                        return function.apply(handleException(methodName, exception));
                    }
                };
                callbackConsumer.accept(callback);
                return (T) callback.get();
            } else {
                return callbackResponse.get();
            }
        }, new RemoteResponseFallback(this, function, methodName, 0));
    }
}

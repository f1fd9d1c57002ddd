/*
 * Connects a client app to a remote vision engine over Android binder IPC and wraps its ability,
 * prepare, process, cancel, release and plugin-update calls. Binding to the plugin service yields
 * a service binder, from which a per-engine binder is fetched by engine name. Each engine call
 * first resets the keep-alive timer and, through isAliveByRetry, rebuilds whichever binder has
 * died. A shared baseBundle holding client info, a client binder, extra info, tracing ids and the
 * last bitmap scale ratio is merged into each outgoing request. The blocking calls wait on a
 * CountDownLatch until the remote callback fires or a wait time runs out, and open must return 0
 * before release or cancel reach the engine.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.IPluginService;
import com.hihonor.mcs.intelligence.visionkit.IVisionPluginSearchCallback;
import com.hihonor.mcs.intelligence.visionkit.IVisionPluginUpdateCallback;
import com.hihonor.mcs.intelligence.visionkit.IVisionService;
import com.hihonor.mcs.intelligence.visionkit.IVisionServiceCallback;
import com.hihonor.mcs.intelligence.visionkit.api.engine.IVisionResultCallback;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXLog;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base for engine clients: subclasses supply getTag and build their APIs on the protected open,
 * process, cancel and close methods.
 */
public abstract class VisionBinderClient {
    protected static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";

    private static final String VISION_ENGINE_PKG_NAME = "com.hihonor.visionengine";

    /**
     * Milliseconds fetchServiceBinder waits for onServiceConnected; if serviceBinder is still null
     * afterwards, the bind counts as failed.
     */
    private static final int WAITING_TIME_FOR_CONNECTION = 1000;

    /**
     * Package names for which process records a calling method name in the trace context; for
     * others the name stays empty.
     */
    private static final List<String> DFX_WHITE_LIST = Arrays.asList("com.hihonor.apetest", "com.hihonor.visiondemo");

    // 默认缩放比例 1:1
    protected static final double INITIAL_SCALE = 1.0;

    /**
     * Guards writes to serviceBinder from the connection callbacks and from close; readers use the
     * volatile field without taking the lock.
     */
    private final ReadWriteLock serviceLock = new ReentrantReadWriteLock();

    /**
     * Merged with putAll into every prepare, process, release and cancel request, so later changes
     * such as the trace context or scale ratio reach the next request.
     */
    protected Bundle baseBundle = new Bundle();

    /**
     * plugin service binder
     */
    private volatile IPluginService serviceBinder;

    /**
     * mEngine service binder
     */
    protected IVisionService mEngine;

    /**
     * Built in init with an expiry action of close(baseBundle); every engine call resets it
     * through doKeepAlive.
     */
    private volatile KeepAliveTimer keepAliveTimer;

    protected Context appContext;

    /**
     * serviceName != engineName
     */
    private String serviceName;

    /**
     * engineName
     */
    private String engineName;

    /**
     * Created per bind attempt and counted down by onServiceConnected; it is null outside a bind,
     * so a late connection has no latch to release.
     */
    private volatile CountDownLatch connectionWaiter;

    /**
     * Prepare wait reported by the engine ability; 0 means the caller's value is used.
     */
    private int remotePrepareWaitTime;

    /**
     * Process wait reported by the engine ability; 0 means the caller's value is used.
     */
    private int remoteProcessWaitTime;

    /**
     * Keep-alive time reported by the engine ability; only a nonzero value smaller than the
     * timer's current one is applied.
     */
    private long remoteKeepAliveTime;

    /**
     * 用户上下文信息
     */
    private ClientInfo clientInfo;

    private DFXContext mDfxContext;

    private String mDFXClientId;

    private String mDFXPackageName;

    /**
     * True only after prepare returned 0; isAliveByRetry clears it when the engine binder is found
     * dead, and releaseEngine and cancelEngine skip the remote call while it is false.
     */
    private volatile boolean isPrepared;

    /**
     * Result of the last bindService; close unbinds only while it is true.
     */
    private volatile boolean isBound;

    /**
     * Android delivers these callbacks on the app's main thread, which is why a thread waiting on
     * connectionWaiter must be a different one.
     */
    private final ServiceConnection serviceConnector = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DFXLog.p(mDfxContext, DFXLog.Stage.PREPARE, DFXLog.Status.SVCCONN);

            VisionLog.info(getTag(), "Service Connected.");
            try {
                // If linkToDeath throws, serviceBinder is never assigned, so the waiting
                // fetchServiceBinder sees null and reports failure.
                serviceLock.writeLock().lock();
                service.linkToDeath(mDeathRecipient, 0);
                serviceBinder = IPluginService.Stub.asInterface(service);
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceConnect();
                }
            } catch (RemoteException e) {
                VisionLog.error(getTag(), "linkToDeath RemoteException: " + e.getMessage());
            } finally {
                serviceLock.writeLock().unlock();
                // Counting down in finally releases the waiting bind even when linking failed.
                if (connectionWaiter != null) {
                    connectionWaiter.countDown();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg) {
            VisionLog.info(getTag(), "Service Disconnected.");
            serviceLock.writeLock().lock();
            try {
                // Clearing the binder makes isServiceBinderAlive false, so the next engine call
                // goes through a fresh bind.
                serviceBinder = null;
                if (mConnectionCallback != null) {
                    mConnectionCallback.onServiceDisconnect();
                }
            } finally {
                serviceLock.writeLock().unlock();
            }
        }
    };

    /**
     * Runs when the remote service process dies; close then finds the engine not alive, so
     * releaseEngine returns 0 without a remote call.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        // Binder died, release the client.
        VisionLog.info(getTag(), "enter binderDied...");
        close(new Bundle());
    };

    /**
     * Sent to the remote side inside baseBundle under "client_died_binder"; its onResult does
     * nothing, so it matters only as a binder object the service holds.
     */
    private final IBinder clientBinder = new IVisionServiceCallback.Stub() {
        @Override
        public void onResult(Bundle bundle) throws RemoteException {
        }
    };

    private ConnCallBack mConnectionCallback;

    /**
     * constructor
     *
     * @param context  app context
     * @param engineName plugin name
     * @param time plugin releaseEngine when expired
     * @param connectionCallback service connection callback for async invoke, can be null
     * @param extraInfo  extra info,like call pkg,businessName
     * @deprecated
     */
    @Deprecated
    protected VisionBinderClient(Context context, String engineName, int time,
                                 ConnCallBack connectionCallback, Map<Object, Object> extraInfo) {
        VisionLog.info(getTag(), "api::get client");
        mConnectionCallback = connectionCallback;
        init(context, engineName, time, extraInfo);
    }

    /**
     * constructor
     *
     * @param context    app context
     * @param engineName plugin name
     * @param time       plugin releaseEngine when expired
     * @param extraInfo  extra info,like call pkg,businessName
     */
    protected VisionBinderClient(Context context, String engineName, int time, Map<Object, Object> extraInfo) {
        init(context, engineName, time, extraInfo);
    }

    /**
     * Keeps the application context, so the client does not hold on to an Activity; businessName
     * falls back to "" when absent.
     */
    private void init(Context context, String engineName, int time, Map<Object, Object> extraInfo) {
        appContext = (!(context instanceof Application)) ? context.getApplicationContext() : context;
        this.engineName = engineName;
        clientInfo = new ClientInfo(android.os.Process.myPid(), appContext.getPackageName(),
                (extraInfo != null) ? (String) extraInfo.getOrDefault("businessName", "") : "");
        baseBundle.putParcelable("client_info", clientInfo);
        baseBundle.putBinder("client_died_binder", clientBinder);
        if (extraInfo != null) {
            // Copied into a HashMap because putSerializable needs a Serializable, which an
            // arbitrary Map need not be.
            HashMap<Object, Object> extraInfoMap = new HashMap<>(extraInfo);
            baseBundle.putSerializable("base_extra_info_key", extraInfoMap);
        }
        initDFXLog(extraInfo);

        // The timer's expiry closes the client with the shared baseBundle as release parameters.
        keepAliveTimer = new KeepAliveTimer(() -> close(baseBundle), time);
        serviceName = ServiceManager.getServiceCls(extraInfo);
    }

    /**
     * Uses the trace client id and package name from extraInfo when present; otherwise a random
     * UUID and the app's own package name. Both go into baseBundle.
     */
    private void initDFXLog(Map<Object, Object> extraInfo) {
        String clientId = (extraInfo == null) ? "" : (String) extraInfo.get("dfx_client_id");
        String packageName = (extraInfo == null) ? "" : (String) extraInfo.get("dfx_package_name");
        if (TextUtils.isEmpty(clientId)) {
            mDFXClientId = UUID.randomUUID().toString();
            mDfxContext = new DFXContext(mDFXClientId);
        } else {
            mDFXClientId = clientId;
            mDfxContext = new DFXContext(clientId);
        }

        if (TextUtils.isEmpty(packageName)) {
            mDFXPackageName = appContext.getPackageName();
        } else {
            mDFXPackageName = packageName;
        }
        baseBundle.putString("dfx_client_id", mDFXClientId);
        baseBundle.putString("dfx_package_name", mDFXPackageName);
    }

    // #########common api for search & update & ability

    /**
     * get engine ability
     *
     * @return ability bundle
     */
    protected Bundle getEngineAbility() {
        // Resets the keep-alive timer and reconnects if needed. It returns a bundle with
        // resultCode 500 when the engine can't be reached and null on RemoteException; callers
        // must handle both.
        doKeepAlive();
        if (!isAliveByRetry()) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 500);
            return bundle;
        }
        try {
            return mEngine.getAbility();
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "getAbility RemoteException, " + e.getMessage());
            return null;
        }
    }

    // #########plugin common use ability

    /**
     * open plugin
     *
     * @param visionCallback   prepare params
     * @param processWaitTime  prepare wait time
     * @return plugin prepare result code
     */
    protected int open(Bundle visionCallback, int processWaitTime) {
        // Records the prepare trace start before any connection work, so a failed reconnect is
        // still traced.
        VisionLog.info(getTag(), "api::open");
        mDfxContext.sdkUpdateDFXContext(getTag(), "prepare");
        DFXLog.p(mDfxContext, DFXLog.Stage.PREPARE, DFXLog.Status.E2ESTART);

        doKeepAlive();
        if (!isAliveByRetry()) {
            return 500;
        }

        // A second open while prepared returns 0 without preparing again; after the engine dies,
        // isAliveByRetry has cleared the flag, so a reconnect forces a fresh prepare.
        if (isPrepared) {
            return 0;
        }

        // The ability is read before preparing, so the engine's own wait and keep-alive settings
        // apply to this prepare.
        getPluginSettingTime();
        resetKeepAliveTime();

        // For example, a caller wait of 3000 with remote 5000 uses 5000; with remote 0 it stays
        // 3000.
        if (remotePrepareWaitTime != 0) {
            processWaitTime = remotePrepareWaitTime;
        }
        VisionLog.debug(getTag(), String.format(Locale.ROOT, "api::open remotePrePareWaiteTime: %s", processWaitTime));
        int resultCode = prepareEngine(visionCallback, processWaitTime);
        isPrepared = (resultCode == 0);
        return resultCode;
    }

    /**
     * close engine
     *
     * @param closeCallback release params
     */
    protected void close(Bundle closeCallback) {
        VisionLog.info(getTag(), "api::close");
        mDfxContext.sdkUpdateDFXContext(getTag(), "release");

        // The timer is stopped first, then the engine is released while its binder is still
        // usable, and only then is the service unbound.
        DFXLog.p(mDfxContext, DFXLog.Stage.RELEASE, DFXLog.Status.E2ESTART);

        // stop heartbeat
        keepAliveTimer.cancel();

        int releaseResultCode = releaseEngine(closeCallback);

        boolean engineServiceBinderAlive = serviceBinder != null && serviceBinder.asBinder() != null
                && serviceBinder.asBinder().isBinderAlive();
        // Unbinds only if bound and the service binder is still alive; otherwise close just
        // releases and logs.
        if (appContext != null && isBound && engineServiceBinderAlive) {
            try {
                appContext.unbindService(serviceConnector);
            } catch (IllegalArgumentException e) {
                VisionLog.warn(getTag(), "already unbindService");
                return;
            } catch (NoSuchElementException e) {
                VisionLog.warn(getTag(), "no such element exception unbindService");
                return;
            }
            // Unlinking must come before serviceBinder is cleared, because unlinkToDeath reads
            // that field.
            unlinkToDeath();
            isBound = false;

            serviceLock.writeLock().lock();
            try {
                serviceBinder = null;
            } finally {
                serviceLock.writeLock().unlock();
            }
            VisionLog.info(getTag(), "unbindService done");
        }

        DFXLog.p(mDfxContext, DFXLog.Stage.RELEASE, DFXLog.Status.E2EEND, String.valueOf(releaseResultCode));
    }

    /**
     * cancel engine
     *
     * @param cancelCallback cancel params
     * @return plugin cancel result code
     */
    protected int cancel(Bundle cancelCallback) {
        // Returns 0 without a remote call when not prepared or the engine is dead; otherwise it
        // returns the engine's code, or 101 on RemoteException.
        return cancelEngine(cancelCallback);
    }

    /**
     * process no timeout
     *
     * @param params        params
     * @param visionCallback callback
     * @return resultCode
     */
    protected int processWithoutTimeout(Bundle params, IVisionResultCallback visionCallback) {
        // Returns as soon as the request is sent; the outcome arrives later through
        // visionCallback. The returned code only says whether sending worked.
        VisionLog.info(getTag(), "api::process");
        doKeepAlive();
        if (!isAliveByRetry()) {
            VisionLog.error(getTag(), "alive retry fail");
            return 500;
        }
        return processEngineWithoutTimeout(params, visionCallback);
    }

    /**
     * process timeout
     *
     * @param params          params
     * @param processWaitTime wait time
     * @return Bundle
     */
    protected Bundle process(Bundle params, int processWaitTime) {
        VisionLog.info(getTag(), "api::process");

        String method = "";
        // Reads a fixed stack frame to record a caller's method name; too shallow a stack leaves
        // the name empty.
        if (!mDFXPackageName.isEmpty() && DFX_WHITE_LIST.contains(mDFXPackageName)) {
            try {
                method = Thread.currentThread().getStackTrace()[3].getMethodName();
            } catch (ArrayIndexOutOfBoundsException e) {
                VisionLog.error(getTag(), "can not get dfx method name");
            }
        }

        mDfxContext.sdkUpdateDFXContext(getTag(), "process(" + method + ")");
        DFXLog.p(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2ESTART);

        // Null or empty params give resultCode 200 without contacting the engine, after the start
        // trace has already been written.
        if (params == null || params.isEmpty()) {
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("resultCode", 200);
            return resultBundle;
        }

        doKeepAlive();
        if (!isAliveByRetry()) {
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("resultCode", 500);
            return resultBundle;
        }

        // Same override rule as open: a nonzero remote process wait replaces the caller's value.
        int remoteWaitTime = processWaitTime;
        if (remoteProcessWaitTime != 0) {
            remoteWaitTime = remoteProcessWaitTime;
        }
        VisionLog.debug(getTag(), String.format(Locale.ROOT, "api::process remoteWaitTime: %s", remoteWaitTime));
        return processEngine(params, remoteWaitTime);
    }

    // ################# plugin upgrade

    /**
     * async invoke to get upgradeAble engine info
     *
     * @param visionPlugin     - plugin
     * @param pluginCallback callBack of plugin upgrade info
     */
    public void searchVisionPluginUpdateAble(VisionPlugin visionPlugin,
                                             IVisionPluginSearchCallback pluginCallback) {
        // Throws on the main thread because fetchServiceBinder blocks for a connection callback
        // that arrives on that thread. It binds again on every call, even if already bound.
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            if (!fetchServiceBinder()) {
                VisionLog.error(getTag(), "search updateAble plugin for " + visionPlugin.getPluginName()
                        + " connect service failed");
                return;
            }
            serviceBinder.searchVisionPluginUpdateAble(visionPlugin.getPluginName(), pluginCallback);
            VisionLog.info(getTag(), String.format(
                    "successfully confirm search updateAble vision plugin for %s",
                    visionPlugin.getPluginName()));
        } catch (Exception e) {
            VisionLog.error(getTag(), "search updateAble plugin for " + visionPlugin.getPluginName() +
                    " remote exception " + e.getMessage());
        }
    }

    /**
     * async invoke to update target engine with callback to reslove install result
     *
     * @param visionPlugin     - plugin
     * @param pluginCallback callback to reslove install result
     * @param isAutoInstallAfterDownload  if auto install mEngine after download
     */
    public void updateVisionPlugin(VisionPlugin visionPlugin, IVisionPluginUpdateCallback pluginCallback,
                                   boolean isAutoInstallAfterDownload) {
        // Same main-thread rule and fresh bind as the search method; install results come through
        // pluginCallback.
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            if (!fetchServiceBinder()) {
                VisionLog.error(getTag(), "update plugins for " + visionPlugin.getPluginName()
                        + " connect service failed");
                return;
            }
            serviceBinder.updateVisionPlugin(visionPlugin.getPluginName(), pluginCallback,
                    isAutoInstallAfterDownload);
            VisionLog.info(getTag(), String.format("successfully invoke update vision plugins for %s",
                    visionPlugin.getPluginName()));
        } catch (Exception e) {
            VisionLog.error(getTag(), "update vision plugin for " + visionPlugin.getPluginName()
                    + " remote exception " + e.getMessage());
        }
    }

    // ################# private common method

    private boolean fetchEngineInstance() {
        // Tries three levels: reuse a live engine, fetch the engine from a live service binder, or
        // bind the service and then fetch the engine.
        if (isEngineAlive()) {
            return true;
        }
        if (isServiceBinderAlive()) {
            return fetchBinderEngine();
        }
        return fetchServiceBinder() && fetchBinderEngine();
    }

    /**
     * On a null binder or RemoteException it returns false and leaves mEngine as it was.
     */
    private boolean fetchBinderEngine() {
        IBinder binder = null;
        try {
            if (serviceBinder != null) {
                binder = serviceBinder.getSplitBinderByEngineName(engineName);
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "RemoteException when get getSplitBinder, " + e.getMessage());
        }
        if (binder != null) {
            mEngine = IVisionService.Stub.asInterface(binder);
            return true;
        }
        return false;
    }

    /**
     * reset keepalive timer
     */
    public void doKeepAlive() {
        keepAliveTimer.reset();
    }

    /**
     * Missing keys read as 0, which leaves the caller's wait times and the timer unchanged. A 500
     * bundle from an unreachable engine likewise yields all zeros.
     */
    private void getPluginSettingTime() {
        // update remote setting time and keep alive time
        Bundle ability = getEngineAbility();
        if (ability != null) {
            remoteProcessWaitTime = ability.getInt("process_wait_time", 0);
            remotePrepareWaitTime = ability.getInt("prepare_wait_time", 0);
            remoteKeepAliveTime = ability.getLong("max_keep_alive_time", 0);
        }
    }

    /**
     * For example, a timer at 60000 with a remote value of 30000 is shortened to 30000 and
     * restarted; a remote 90000 is ignored.
     */
    private void resetKeepAliveTime() {
        if (remoteKeepAliveTime == 0) {
            VisionLog.debug(getTag(), "plugin setting alive time is 0");
            return;
        }
        VisionLog.debug(getTag(), String.format(Locale.ROOT, "resetKeepAliveTime remoteKeepAliveTime: %s",
                remoteKeepAliveTime));
        // only shorten the keep alive time when the plugin asks for less
        if (remoteKeepAliveTime < keepAliveTimer.getKeepAliveTime()) {
            keepAliveTimer.setKeepAliveTime(remoteKeepAliveTime);
            keepAliveTimer.reset();
        }
    }

    // check plugin alive
    private boolean isAliveByRetry() {
        // Any dead binder clears isPrepared before reconnecting, so a previous prepare is not
        // trusted on a new engine binder.
        if (isEngineAlive()) {
            return true;
        }
        isPrepared = false;
        if (!fetchEngineInstance()) {
            return false;
        }
        return mEngine != null;
    }

    /**
     * Requires both the engine binder and the service binder to be alive, so a dead service also
     * marks the engine as unusable.
     */
    private boolean isEngineAlive() {
        return mEngine != null && mEngine.asBinder() != null && mEngine.asBinder().isBinderAlive() && isServiceBinderAlive();
    }

    private boolean isServiceBinderAlive() {
        if (serviceBinder != null && serviceBinder.asBinder() != null) {
            return serviceBinder.asBinder().isBinderAlive();
        }
        return false;
    }

    // ########## connect plugin service

    private boolean fetchServiceBinder() {
        if (appContext == null) {
            VisionLog.error(getTag(), "context and serviceConnectCallback should not be null.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(VISION_ENGINE_PKG_NAME, serviceName));
        intent.setPackage(appContext.getPackageName());

        // The latch is created before bindService, so a callback that arrives quickly still finds
        // it.
        connectionWaiter = new CountDownLatch(1);

        isBound = appContext.bindService(intent, serviceConnector, Context.BIND_AUTO_CREATE);
        if (!isBound) {
            VisionLog.error(getTag(), "bind service fail.");
            appContext.unbindService(serviceConnector);
            connectionWaiter = null;
            return false;
        }
        DFXLog.p(DFXLog.Stage.PREPARE, DFXLog.Status.SVCBIND);

        try {
            // The await result is ignored; success is judged only by whether serviceBinder was
            // set.
            connectionWaiter.await(WAITING_TIME_FOR_CONNECTION, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for " +
                    "service connection, " + e.getMessage());
        }
        connectionWaiter = null;
        return serviceBinder != null;
    }

    /**
     * Android's unlinkToDeath throws NoSuchElementException when the recipient was never linked;
     * here that is logged and ignored.
     */
    private void unlinkToDeath() {
        if (serviceBinder != null) {
            try {
                VisionLog.info(getTag(), "unlink to death");
                IBinder binder = serviceBinder.asBinder();
                if (binder != null) {
                    binder.unlinkToDeath(mDeathRecipient, 0);
                }
            } catch (NoSuchElementException e) {
                VisionLog.error(getTag(), "no such element");
            }
        }
    }

    // ################# do engine

    private int prepareEngine(Bundle visionCallback, int prepareTime) {
        // Single-element arrays let the anonymous callback write the result and latch that this
        // method reads.
        final CountDownLatch[] prepareWaiter = {new CountDownLatch(1)};
        // 101 is returned when no callback arrives within prepareTime, when the callback bundle is
        // null, or when the remote call throws.
        final int[] prepareCode = {101};
        try {
            // The current trace context is stored into baseBundle before merging, and putAll
            // overwrites any same-named keys in the caller's bundle.
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            visionCallback.putAll(baseBundle);
            mEngine.prepare(visionCallback, new IVisionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    if (bundle == null) {
                        VisionLog.error(getTag(), "client onResult bundle is null");
                    } else {
                        prepareCode[0] = bundle.getInt("resultCode", 101);
                    }
                    prepareWaiter[0].countDown();
                }
            });
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "prepare RemoteException, " + e.getMessage());
            // Counting down on RemoteException skips the wait, so the 101 default is returned at
            // once.
            prepareWaiter[0].countDown();
        }
        try {
            if (!prepareWaiter[0].await(prepareTime, TimeUnit.MILLISECONDS)) {
                VisionLog.error(getTag(), "prepareEngine await failed!");
            }
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for prepare, " + e.getMessage());
        }
        DFXLog.p(mDfxContext, DFXLog.Stage.PREPARE, DFXLog.Status.E2EEND, String.valueOf(prepareCode[0]));
        return prepareCode[0];
    }

    private Bundle processEngine(Bundle params, int processWaitTime) {
        // The default bundle holds resultCode 101, and the callback swaps in the engine's bundle.
        // A callback after the wait expires changes nothing for this call.
        final CountDownLatch[] processWaiter = {new CountDownLatch(1)};
        Bundle processResultBundle = new Bundle();
        processResultBundle.putInt("resultCode", 101);
        final Bundle[] processResultBundle1 = {processResultBundle};
        try {
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            params.putAll(baseBundle);
            mEngine.process(params, new IVisionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    if (bundle == null) {
                        VisionLog.error(getTag(), "client onResult bundle is null");
                    } else {
                        processResultBundle1[0] = bundle;
                    }
                    processWaiter[0].countDown();
                }
            });
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "doProcess RemoteException, " + e.getMessage());
            processWaiter[0].countDown();
        }
        try {
            processWaiter[0].await(processWaitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for process, " + exception.getMessage());
        }
        // Sets this class's loader so Parcelables in the engine's result can be unpacked by the
        // caller.
        processResultBundle1[0].setClassLoader(getClass().getClassLoader());
        int resultCode = processResultBundle1[0].getInt("resultCode", 101);
        VisionLog.info(getTag(), "process result: " + resultCode);
        DFXLog.p(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2EEND, String.valueOf(resultCode));
        return processResultBundle1[0];
    }

    /**
     * Return codes: 101 with no callback at all; 500 or 200 with a matching onError when the
     * engine or params are missing; 0 once sent; -1 with onError(-1) on RemoteException.
     */
    private int processEngineWithoutTimeout(Bundle params, IVisionResultCallback visionCallback) {
        if (visionCallback == null) {
            VisionLog.error(getTag(), "visionCallback is null");
            return 101;
        }

        if (mEngine == null) {
            VisionLog.error(getTag(), "IVisionService is null");
            visionCallback.onError(500);
            return 500;
        }

        if (params == null) {
            VisionLog.error(getTag(), "params is null");
            visionCallback.onError(200);
            return 200;
        }

        try {
            params.putAll(baseBundle);
            mEngine.process(params, new IVisionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    // A result code of 0 goes to onResult with the full bundle; a null bundle
                    // becomes onError(101), and any other code is passed to onError.
                    if (bundle == null) {
                        visionCallback.onError(101);
                        VisionLog.error(getTag(), "bundle is null ");
                    } else {
                        int resultCode = bundle.getInt("resultCode", 101);
                        VisionLog.info(getTag(), "client doProcess result code " + resultCode);
                        if (resultCode == 0) {
                            visionCallback.onResult(bundle);
                        } else {
                            visionCallback.onError(resultCode);
                        }
                    }
                }
            });
            return 0;
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "doProcess RemoteException, " + e.getMessage());
            visionCallback.onError(-1);
            return -1;
        }
    }

    private int releaseEngine(Bundle closeCallback) {
        // Skips the remote call when not prepared or the engine is dead and reports 0; a
        // RemoteException reports 101.
        if (!isEngineAlive() || !isPrepared) {
            // have not prepare
            return 0;
        }
        int res;
        try {
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            closeCallback.putAll(baseBundle);
            res = mEngine.release(closeCallback);
        } catch (RemoteException e) {
            res = 101;
            VisionLog.error(getTag(), "release RemoteException, " + e.getMessage());
        }
        return res;
    }

    private int cancelEngine(Bundle cancelCallback) {
        if (!isEngineAlive() || !isPrepared) {
            // have not prepare
            return 0;
        }
        int res;
        try {
            cancelCallback.putAll(baseBundle);
            res = mEngine.cancel(cancelCallback);
        } catch (RemoteException e) {
            res = 101;
            VisionLog.error(getTag(), "cancel RemoteException, " + e.getMessage());
        }
        return res;
    }

    /**
     * 基类接口，用于获取目标bitmap
     *
     * @param visionImage visionImage entity
     * @return Bitmap
     */
    protected Bitmap getTargetBitmap(VisionImage visionImage) {
        Bitmap currentBitmap = visionImage.getBitmap();
        if (currentBitmap == null) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is null");
            return null;
        }
        int currentBitmapWidth = currentBitmap.getWidth();
        int currentBitmapHeight = currentBitmap.getHeight();
        // 异常检查
        if ((currentBitmapWidth <= 0) || (currentBitmapHeight <= 0)) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        // 获取当前插件属性
        Bundle engineAbility = getEngineAbility();
        // An empty bundle or a failed ability call leaves the image as is and the previous scale
        // ratio untouched. The 500 bundle is not empty, so it ends at the max-size check with
        // scale 1.
        if (engineAbility == null || engineAbility.isEmpty()) {
            // 插件属性异常时，图片不做处理，原样返回
            return currentBitmap;
        }
        // 是否需要压缩到固定大小
        int targetPluginWidth = engineAbility.getInt("fix_width", 0);
        int targetPluginHeight = engineAbility.getInt("fix_height", 0);
        // For example, a 2000x1000 bitmap with a fixed size of 500x500 records min(0.25, 0.5) =
        // 0.25 and is stretched to exactly 500x500 without keeping its aspect ratio.
        if ((targetPluginWidth > 0) && (targetPluginHeight > 0)) {
            double minScale = Math.min(targetPluginWidth / (double) currentBitmapWidth, targetPluginHeight / (double) currentBitmapHeight);
            addScaleRatioToBaseBundle(minScale);
            return getResizedBitmap(currentBitmap, targetPluginWidth, targetPluginHeight);
        }
        // 是否需要压缩到不大于targetPluginWidth * targetPluginHeigth
        targetPluginWidth = engineAbility.getInt("max_width", 0);
        targetPluginHeight = engineAbility.getInt("max_height", 0);
        // Only when both maximum values are missing or non-positive; if either is positive, the
        // size checks below run.
        if ((targetPluginWidth <= 0) && (targetPluginHeight <= 0)) {
            // 插件属性中未定义相关字段时,图片不做处理，原样返回
            addScaleRatioToBaseBundle(Math.min(INITIAL_SCALE, INITIAL_SCALE));
            return currentBitmap;
        }

        if ((currentBitmapWidth <= targetPluginHeight) && (currentBitmapHeight <= targetPluginWidth)) {
            // 图片大小在可接受范围内不做处理，原样返回
            addScaleRatioToBaseBundle(Math.min(INITIAL_SCALE, INITIAL_SCALE));
            return currentBitmap;
        }
        double reciprocalOfScale = Math.min(targetPluginHeight / (double) currentBitmapWidth,
                targetPluginWidth / (double) currentBitmapHeight);
        int resizeWidth = (int) (currentBitmap.getWidth() * reciprocalOfScale);
        // Truncation can give 0 for a very thin image, for example 500 * 0.001 = 0.5 becoming 0,
        // so each side is raised to at least 1 pixel.
        if (resizeWidth <= 0) {
            resizeWidth = 1;
        }
        int resizeHeight = (int) (currentBitmap.getHeight() * reciprocalOfScale);
        if (resizeHeight <= 0) {
            resizeHeight = 1;
        }
        VisionLog.info(getTag(), "resizeWidth: " + resizeWidth + " ,resizeHeight: " + resizeHeight);

        // revise size and put it in basebundle
        addScaleRatioToBaseBundle(reciprocalOfScale);
        return getResizedBitmap(currentBitmap, resizeWidth, resizeHeight);
    }

    /**
     * 获取压缩后的Bitmap
     *
     * @param resource 源数据Bitmap
     * @param width  目标压缩宽度
     * @param height 目标压缩高度
     * @return 压缩后的Bitmap
     */
    protected Bitmap getResizedBitmap(Bitmap resource, int width, int height) {
        // Tries the OpenCV resize first and falls back to an ARGB_8888 resize when it returns
        // null.
        Bitmap encodeBitmapOpencv =
                BitmapUtils.resizeByOpencv(resource, width, height);
        return encodeBitmapOpencv == null ? BitmapUtils.resizeBitmap(resource, width, height, Bitmap.Config.ARGB_8888) :
                encodeBitmapOpencv;
    }

    private void addScaleRatioToBaseBundle(double resize) {
        baseBundle.putDouble("bitmap_scale_ratio", resize);
    }


    /**
     * getTag will used by subClass
     * @return String
     */
    protected abstract String getTag();

    /**
     * Compares thread ids of the main looper's thread and the current thread.
     */
    protected static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
}

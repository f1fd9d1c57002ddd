/*
 * Forwards session, channel, message, file and lease requests to the DataBus2 service, clearing
 * the binder calling identity around each call and turning failures into negative codes, empty
 * values or SyraTecErrCode values. On its own system the binder comes from ServiceManager by
 * reflection and is watched by a death recipient; elsewhere it comes from bindService. The death
 * recipient (own system) or a disconnect (elsewhere) leads to reinit, which closes all sessions
 * and registers every stored listener again. Each ChannelListener takes service callbacks for one
 * session name, feeds SessionManager and the user's listener, and wakes the waiting opener through
 * setPendingSession.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.hwddmp.errcode.SyraTecErrCode;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.servicebus.DirectChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.ChannelListener.ChannelListenerStub;
import com.hihonor.hwddmp.servicebus.DataBus2;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.SharedMemoryHelper;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubChannel;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;
import com.hihonor.hwddmp.utils.SafetyUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide front end to the DataBus2 service. Each remote method takes a binder snapshot from
 * getDataBus and returns -1, or an empty value, when none is held. Session servers are kept by
 * name in entryMap so they can be registered again after the service is rebuilt. openSession
 * callers wait in waitQueue, keyed by channelId, until a ChannelListener callback delivers their
 * session.
 */
public class NearbyInterface {
    private static final String TAG = "NearbyInterface";

    /**
     * Sent as the VERSION field of the JSON string that addChannelListener passes to
     * addChannelListenerNew, which happens only for ST listeners.
     */
    private static final int AAR_VERSION = 1;
    /**
     * Inclusive bounds for the minute-based lease setters; for example a leaseTime of 0 or 11 is
     * rejected with -1 before the service is called. MAX_LEASE_TIME also caps the second-based
     * setters through MAX_LEASE_TIME * SECONDS_IN_MINUTE, which is 600.
     */
    private static final long MAX_LEASE_TIME = 10;
    private static final long MIN_LEASE_TIME = 1;
    /**
     * Passed to bindCv.block in bindBusServiceSync; a bind whose onServiceConnected has not fired
     * within this time is reported as failed by that method.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2000;  // the unit of ms
    /**
     * Core and maximum sizes of the executor that receives ServiceConnection callbacks. Because it
     * is fed by a SynchronousQueue, which holds no tasks, a ninth concurrent task is rejected
     * rather than queued, and idle threads above the core size end after 30 seconds.
     */
    private static final int MIN_THREAD_NUM = 1;
    private static final int MAX_THREAD_NUM = 8;
    /**
     * Bounds getServiceFromManager: it retries every GET_SERVICE_SLEEP_MS until 60000 ms of uptime
     * have passed, so a service that never appears costs about 120 retries before null is
     * returned.
     */
    private static final long GET_SERVICE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);
    private static final long GET_SERVICE_SLEEP_MS = 500;
    /**
     * Sessions whose own name equals this value are never closed by onLinkShutdown.
     */
    private static final String SESSION_CONTROL = "control";
    /**
     * Looked up by reflection in getSourceUri; when the class cannot be loaded, getSourceUri logs
     * the error and returns null instead of throwing.
     */
    private static final String DFILE_PROVIDER_CLASSNAME = "com.hihonor.nearbysdk.provider.DFileProvider";
    /**
     * Number of leading characters of the peer device id kept by generateUniqueId; a shorter id
     * gives an empty string there.
     */
    private static final int PRE_NUM_DEV_ID = 4;

    /**
     * Name queried from ServiceManager on the own-system path; otherwise it only appears in log
     * text.
     */
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    /**
     * Intent action used by bindBusService on the non-system path; the target package is added
     * from NearbyBindUtils.
     */
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";

    /**
     * Combined with the package name and PRIVATE_FILE or PRIVATE_CACHE to build the four prefixes
     * that isPrivateDirectory compares against.
     */
    private static final String DATA_DATA = "/data/data/";
    private static final String DATA_USER = "/data/user/0/";
    private static final String PRIVATE_FILE = "/files";
    private static final String PRIVATE_CACHE = "/cache";

    /**
     * Field separator of the "channelId;errCode" string parsed by onEventOpenChannelFailed.
     */
    private static final String SEPARATE_SEMICOLON = ";";

    /**
     * Together with MAX_LEASE_TIME gives the upper bound of 600 seconds for setNstackxLeaseSecond
     * and setProxyChannelLeaseSeconds; MIN_LEASE_SECOND is their lower bound of 10.
     */
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MIN_LEASE_SECOND = 10;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object published by
     * another thread.
     */
    private static volatile NearbyInterface instance = null;
    private static final Object lock = new Object();

    /**
     * Only assigned on the bindService path, from SystemUtils.getMyContext; on the own-system path
     * it stays null and is not read.
     */
    private Context context = null;
    /**
     * Opened by onServiceConnected and waited on by bindBusServiceSync, which closes it again
     * after each wait so the next bind starts blocked.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    /**
     * Executor for ServiceConnection callbacks, created by the first bindBusService and shut down
     * and cleared by unbindBusService.
     */
    private ThreadPoolExecutor threadPool;
    /**
     * Created once by bindBusService and reused across binds until unbindBusService clears it;
     * guarded by dataBusLock.
     */
    private ServiceConnection serviceConn;
    /**
     * Guards dataBus, death, serviceConn and threadPool. It is reentrant, so init can hold it
     * while getDataBusBinderProxy, bindBusServiceSync and linkToDeath take it again;
     * onServiceConnected writes dataBus without taking it.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    /**
     * Maps a channelId to the PendingSession its opener waits on. Every read-then-write is also
     * done inside synchronized (waitQueue), so an opener and a service callback racing on the same
     * id end up sharing one PendingSession.
     */
    private final Map<Long, PendingSession> waitQueue = new ConcurrentHashMap<>();
    /**
     * Guards the lazy creation of proxyMsgThread and proxyMsghandler in checkProxyMsgHandler.
     */
    private Object mLock = new Object();

    private DataBus2 dataBus = null;
    private ServiceDeathRecipient death = null;
    /**
     * Session servers keyed by session name, at most one per name. It is a plain HashMap, so every
     * access goes through readLock or writeLock; reinit replays it to register each listener with
     * a new binder.
     */
    private Map<String, ChannelListener> entryMap = new HashMap<>();
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    /**
     * Created on first use by checkProxyMsgHandler and shared by every ChannelListener;
     * proxy-channel closes and non-route-8 messages run on it in posting order.
     */
    private HandlerThread proxyMsgThread = null;
    private Handler proxyMsghandler = null;

    private NearbyInterface() {
    }

    /**
     * Builds the singleton with double-checked locking, then calls init on every call, so each
     * call retries the connection while no binder is held. On failure it returns null but keeps
     * the instance, letting a later call try again.
     */
    public static NearbyInterface getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NearbyInterface();
                }
            }
        }

        // A non-zero init means no binder could be obtained; callers must handle a null instance.
        if (instance.init() != 0) {
            LogUtil.e(TAG, "getInstance: init failed");
            return null;
        }

        return instance;
    }

    /**
     * Returns 0 at once when a binder is held; otherwise fetches one and links the death
     * recipient. dataBusLock stays held throughout, so getDataBus callers on other threads wait
     * while the lookup polls for up to 60 s or the bind waits up to 2 s.
     */
    private int init() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return 0;
            }

            getDataBusBinderProxy();
            // Both lookup paths leave dataBus null on failure, which is the only signal checked
            // here.
            if (dataBus == null) {
                LogUtil.e(TAG, "init getService failed " + DATABUS_SERVICE_NAME);
                return -1;
            }

            // A failed link is only logged; init still returns 0 because the binder itself was
            // obtained.
            linkToDeath();
        } finally {
            dataBusLock.unlock();
        }
        return 0;
    }

    /**
     * Tears everything down in order: closes every session, drops and unregisters each entry while
     * the binder is still held so removeChannelListener can reach the service, then unlinks the
     * death recipient and releases the binder.
     */
    private void clean() {
        // The condition accepts any non-null session, so every session SessionManager holds is
        // closed.
        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return session != null;
            }
        });
        removeAllEntry();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                releaseDataBusBinderProxy();
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Rebuilds the connection after the service died or disconnected. Sessions are closed first,
     * since their channels belonged to the old service; then the old binder is dropped, a new one
     * fetched and linked, and every entry in entryMap registered again. Returns -1 only when no
     * new binder is obtained, and entryMap is then left as it was.
     */
    private int reinit() {
        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return session != null;
            }
        });
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                // Clearing the field without unbinding makes the following check always fetch a
                // new binder; on the bindService path the existing serviceConn and threadPool are
                // reused for that bind.
                dataBus = null;
            }
            if (dataBus == null) {
                getDataBusBinderProxy();
                if (dataBus == null) {
                    LogUtil.e(TAG, "init getService failed " + DATABUS_SERVICE_NAME);
                    return -1;
                }
                linkToDeath();
            }
        } finally {
            dataBusLock.unlock();
        }
        // Runs after dataBusLock is released; each registration takes the lock again through
        // getDataBus. addAllEntry always returns 0, so registration failures during the rebuild
        // are only logged.
        return addAllEntry();
    }

    /**
     * Returns a snapshot of the current binder under dataBusLock. Callers keep the snapshot in a
     * local, so a concurrent reinit may swap the binder after it is read; a call on the dead one
     * then ends in the RemoteException branch of that method.
     */
    private DataBus2 getDataBus() {
        dataBusLock.lock();
        try {
            return dataBus;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Linked to the binder by linkToDeath. It reacts only on the own-system path; on the
     * bindService path onServiceDisconnected starts the rebuild instead, so each path triggers
     * reinit from one callback.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            if (!SystemUtils.isOwnSystem()) {
                LogUtil.i(TAG, "out device binderDied: " + DATABUS_SERVICE_NAME);
                return;
            }

            LogUtil.i(TAG, "binderDied: " + DATABUS_SERVICE_NAME);
            if (instance != null) {
                // Goes through the static instance; since the constructor is private and only
                // getInstance creates objects, this is the same singleton that holds the
                // recipient.
                instance.reinit();
            }
        }
    }

    /**
     * Callbacks run on threadPool, the executor passed to bindService. onServiceConnected stores
     * the binder without dataBusLock and opens bindCv so bindBusServiceSync stops waiting.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, DATABUS_SERVICE_NAME + " connected");
                dataBus = DataBus2.Stub.asInterface(service);
                // Opening after the binder is stored guarantees that the waiter sees dataBus set
                // when it re-reads it.
                if (bindCv != null) {
                    bindCv.open();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On the own-system path the death recipient handles loss of the service, so a
                // disconnect is only logged here.
                if (SystemUtils.isOwnSystem()) {
                    LogUtil.i(TAG, "device " + DATABUS_SERVICE_NAME + " disconnected");
                    return;
                }
                LogUtil.i(TAG, "out device " + DATABUS_SERVICE_NAME + " disconnected");
                if (instance != null) {
                    instance.reinit();
                }
            }
        };
    }

    /**
     * Picks the lookup by platform: on the own system it polls ServiceManager by name, which can
     * block up to GET_SERVICE_TIMEOUT_MS; elsewhere it binds and waits up to MAX_SVC_BIND_TIMEOUT.
     * Either way dataBus stays null on failure.
     */
    private void getDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            context = SystemUtils.getMyContext();
            bindBusServiceSync();
        } else {
            IBinder binder = getServiceFromManager(DATABUS_SERVICE_NAME);
            // asInterface of a null binder returns null, so a failed lookup leaves dataBus null
            // rather than throwing.
            dataBus = DataBus2.Stub.asInterface(binder);
        }
    }

    /**
     * Unbinds only on the bindService path; the ServiceManager binder needs no release, so
     * clearing dataBus is enough there.
     */
    private void releaseDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        dataBus = null;
    }

    /**
     * Starts an asynchronous bind whose result arrives in onServiceConnected, and returns early
     * when a binder is already held. The connection and executor are created once and reused until
     * unbindBusService clears them.
     */
    private void bindBusService() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
                return;
            }
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);

            // bindService rejects implicit service intents on current Android, so the package is
            // set on the intent before binding.
            String packageName = NearbyBindUtils.getPackageName(context);
            intent.setPackage(packageName);

            if (context != null) {
                if (serviceConn == null) {
                    LogUtil.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }

                // The executor passed below decides which thread runs onServiceConnected and
                // onServiceDisconnected.
                if (threadPool == null) {
                    threadPool =
                            new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM, 30,
                                    TimeUnit.SECONDS, new SynchronousQueue<>());
                }
                // BIND_AUTO_CREATE creates the service if it is not running; the connection result
                // is read later from dataBus by bindBusServiceSync.
                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);
            } else {
                // With no context no bind starts, so bindBusServiceSync then waits the full 2000
                // ms and reports failure.
                LogUtil.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Turns the asynchronous bind into a blocking one: checks for an existing binder, starts the
     * bind, waits on bindCv up to 2000 ms, then reads dataBus again. Returns true only when
     * dataBus is set after the wait.
     */
    private boolean bindBusServiceSync() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "already bind the data bus service");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        bindBusService();
        // 绑定服务连接时是异步的，所以加入堵塞，最大等待2s，如果2s后仍未连接则服务绑定失败
        bindCv.block(MAX_SVC_BIND_TIMEOUT);  // if equal 0,  that would be endless
        // Closing re-arms the condition so the next bind call blocks again instead of passing
        // through on the earlier open.
        bindCv.close();

        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bind the data bus service seccess");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        LogUtil.e(TAG, "failed to bind the data bus service");
        return false;
    }

    /**
     * Unbinds when connected, then always drops the executor and the connection so a later
     * bindBusService builds fresh ones.
     */
    private void unbindBusService() {
        dataBusLock.lock();
        try {
            // unbindService is skipped when no binder is held, for example when the earlier bind
            // never connected; the executor and connection are still cleared below.
            if (dataBus != null && context != null && serviceConn != null) {
                context.unbindService(serviceConn);
            } else {
                LogUtil.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }

            // 将service断开连接后，置serviceConn和threadPoll为null
            if (threadPool != null) {
                // shutdownNow interrupts any callback thread still running and discards nothing
                // else, since the SynchronousQueue holds no waiting tasks.
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (serviceConn != null) {
                LogUtil.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Adds the listener under the write lock only when the name is free, so of two concurrent
     * creates with the same name only the first succeeds; a duplicate returns false and the stored
     * listener stays.
     */
    private boolean addEntry(String name, ChannelListener listener) {
        boolean isSuccess = false;

        writeLock.lock();
        try {
            if (entryMap.get(name) == null) {
                LogUtil.i(TAG, "put entryMap, name=" + name);
                entryMap.put(name, listener);
                isSuccess = true;
            }
        } finally {
            writeLock.unlock();
        }

        LogUtil.i(TAG, "addEntry: succ=" + isSuccess + " name=" + name);
        return isSuccess;
    }

    /**
     * Returns false when the name is absent, for example when a concurrent removeSessionServer
     * already removed it.
     */
    private boolean removeEntry(String name) {
        boolean isSuccess = false;

        writeLock.lock();
        try {
            if (entryMap.get(name) != null) {
                entryMap.remove(name);
                isSuccess = true;
            }
        } finally {
            writeLock.unlock();
        }

        LogUtil.i(TAG, "removeEntry: succ=" + isSuccess + " name=" + name);
        return isSuccess;
    }

    /**
     * The read lock lets lookups run in parallel, blocking only while an add, a remove or
     * removeAllEntry holds the write lock.
     */
    private ChannelListener getListener(String name) {
        readLock.lock();
        try {
            return entryMap.get(name);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Registers every stored listener with the current binder again, using the package and session
     * names kept in each listener. The read lock is held across the binder calls, so
     * createSessionServer and removeSessionServer wait until the replay ends.
     */
    private int addAllEntry() {
        readLock.lock();
        try {
            for (ChannelListener channelListener : entryMap.values()) {
                addChannelListener(channelListener.getPkgName(), channelListener.getSessionName(),
                        channelListener);
            }
        } finally {
            readLock.unlock();
        }
        return 0;
    }

    /**
     * Empties entryMap under the write lock, unregistering each listener from the service right
     * after it is removed from the map; the remote results are not used and 0 is returned.
     */
    private int removeAllEntry() {
        writeLock.lock();
        try {
            Iterator<Map.Entry<String, ChannelListener>> iter = entryMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ChannelListener> entry = iter.next();
                ChannelListener cl = entry.getValue();
                // Removing through the iterator is the only way to delete from a HashMap during
                // iteration without a ConcurrentModificationException.
                iter.remove();
                removeChannelListener(cl.getPkgName(), cl.getSessionName());
            }
        } finally {
            writeLock.unlock();
        }

        return 0;
    }

    /**
     * 创建Session服务端。
     *
     * @param pkgName 业务模块包名
     * @param sessionName SessionName是一对一Session通道的标识，表示业务模块实例
     * @param listener 服务端Session的回调函数
     * @return int 函数返回值：0表示成功，负数表示失败
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        // Registers a non-ST session server. The first check gives a clear error for a known name;
        // addEntry repeats it under the write lock, which decides a race between two callers.
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }

        // The current Application is captured here and used later for the package name, the
        // channel's context and file permission checks.
        ChannelListener entry =
                new ChannelListener(pkgName, ApplicationHelper.getCurrentApplication(), sessionName, listener);

        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }

        // If the service refuses, the entry is removed so the name can be created again and reinit
        // does not replay a listener the service never accepted.
        int res = addChannelListener(pkgName, sessionName, entry);
        if (res < 0) {
            removeEntry(sessionName);
        }

        return res;
    }

    /**
     * Registers a listener with the service and normalises the result: any negative value is
     * returned as is, anything else becomes 0. ST listeners are first registered through
     * addChannelListenerNew with a JSON string such as {"VERSION":1}; addChannelListener is then
     * called only when that returned 0. Other listeners use addChannelListener alone.
     */
    private int addChannelListener(String pkgName, String sessionName, ChannelListener entry) {
        int res = 0;
        DataBus2 binder = getDataBus();
        if (binder == null || entry == null) {
            LogUtil.e(TAG, "addChannelListener: binder is null");
            return -1;
        }

        // Clearing the calling identity makes the service see this process as the caller even when
        // this runs on a binder thread serving another process; restoreCallingIdentity below puts
        // the identity back after the remote call or its RemoteException.
        final long identity = Binder.clearCallingIdentity();
        try {
            LogUtil.i(TAG, "islive: " + binder.asBinder().isBinderAlive());
            if (entry.isSt) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("VERSION", AAR_VERSION);
                String param = jsonObj.toString();
                res = binder.addChannelListenerNew(pkgName, sessionName, param, entry);
            }
            if (res == 0) {
                res = binder.addChannelListener(pkgName, sessionName, entry);
            }
            if (res < 0) {
                LogUtil.e(TAG, "addChannelListener: failed " + sessionName);
            }
        } catch (RemoteException e) {
            // A RemoteException, such as one from a dead binder, counts as failure with -1.
            LogUtil.e(TAG, "addChannelListener RemoteException: " + sessionName + e.getMessage(), e);
            res = -1;
        }  catch (JSONException e) {
            LogUtil.e(TAG, "json exception" + sessionName + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        // Positive service results are folded to 0, so callers only ever see 0 or a negative code.
        return res < 0 ? res : 0;
    }

    /**
     * 移除Session服务端。
     *
     * @param pkgName 业务模块包名
     * @param sessionName SessionName是一对一Session通道的标识，表示业务模块实例
     * @return int 函数返回值：0表示成功，-1表示失败
     */
    public int removeSessionServer(String pkgName, String sessionName) {
        // Closes this server's sessions, drops its entry, then unregisters it. A failed
        // unregistration is only logged, and 0 is still returned once the entry is gone. An
        // unknown name returns -1 without any remote call.
        if (getListener(sessionName) == null) {
            LogUtil.e(TAG, "removeSessionServer: already removed " + sessionName);
            return -1;
        }

        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                // Matches on the local session name only, so sessions belonging to other servers
                // stay open.
                return session == null ? false : sessionName.equals(session.getMySessionName());
            }
        });

        if (!removeEntry(sessionName)) {
            LogUtil.e(TAG, "removeSessionServer: removeEntry failed " + sessionName);
            return -1;
        }

        // Unregistering comes after the entry is removed, so a reinit running meanwhile cannot
        // register the server again.
        removeChannelListener(pkgName, sessionName);
        return 0;
    }

    /**
     * Same path as removeSessionServer; ST and non-ST servers share entryMap and are removed
     * alike.
     */
    public int removeSessionServerST(String pkgName, String sessionName) {
        return removeSessionServer(pkgName, sessionName);
    }

    /**
     * isSt is set before addEntry, so both the first registration and any replay by reinit go
     * through addChannelListenerNew. The ST constructor leaves userListener null, which makes each
     * open callback choose acceptChannelST.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }

        ChannelListener entry =
                new ChannelListener(pkgName, ApplicationHelper.getCurrentApplication(), sessionName, listener);
        entry.isSt = true;

        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }

        int res = addChannelListener(pkgName, sessionName, entry);
        if (res < 0) {
            removeEntry(sessionName);
        }

        return res;
    }

    /**
     * Like the ST overload above, but also records userRootDir, which getDFileRootDir reports to
     * the service and createFileWithUri uses as the base for incoming files.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener,
            String userRootDir) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }

        ChannelListener entry =
                new ChannelListener(pkgName, ApplicationHelper.getCurrentApplication(), sessionName, listener,
                        userRootDir);
        entry.isSt = true;

        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }

        int res = addChannelListener(pkgName, sessionName, entry);
        if (res < 0) {
            removeEntry(sessionName);
        }

        return res;
    }

    /**
     * Returns the service's result, or -1 when no binder is held or the call throws.
     */
    private int removeChannelListener(String pkgName, String sessionName) {
        int res = -1;
        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "removeChannelListener: binder is null");
            return -1;
        }
        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.removeChannelListener(pkgName, sessionName);
            if (res < 0) {
                LogUtil.e(TAG, "removeChannelListener: failed " + sessionName);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "removeChannelListener:" + sessionName + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);
        return res;
    }

    /**
     * 用来发送透传消息。
     *
     * @param channelId 通道标识Id。
     * @param message 需要发送的消息类对象。
     * @param timeOut 发送超时时间。
     * @return 成功时返回0，失败时返回非0值。
     */
    public int sendProxyMessage(long channelId, StubMessage message, int timeOut) {
        int res = -1;

        // Negative ids are never treated as channels here; the check fails fast with -1 before a
        // binder is fetched.
        if (channelId < 0 || message == null) {
            LogUtil.e(TAG, "sendProxyMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendProxyMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            // Goes to sendProxyMessageEx, which receives the timeout; any non-zero result is
            // logged and returned unchanged, and a RemoteException leaves -1.
            res = binder.sendProxyMessageEx(channelId, message, timeOut);
            if (res != 0) {
                LogUtil.e(TAG, "sendProxyMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendProxyMessage RemoteException:"
                    + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }


    /**
     * Forwards a raw payload on a third-device channel; capability must be non-empty. Returns the
     * service result, logging any non-zero value, or -1 on bad input, no binder or
     * RemoteException.
     */
    public int sendThirdDevMessage(long channelId, byte[] message, String capability) {
        int res = -1;

        if (channelId < 0 || message == null || TextUtils.isEmpty(capability)) {
            LogUtil.e(TAG, "sendThirdDevMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendThirdDevMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendThirdDevMessage(channelId, message, capability);
            if (res != 0) {
                LogUtil.e(TAG, "sendThirdDevMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendThirdDevMessage RemoteException:"
                    + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Closes a sheer channel by id. Negative service results are logged and returned as is, and a
     * RemoteException gives -1.
     */
    public int closeSheerChannel(long channelId) {
        int res = -1;

        if (channelId < 0) {
            LogUtil.e(TAG, "closeSheerChannel: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeSheerChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeSheerChannel(channelId);
            if (res < 0) {
                LogUtil.e(TAG, "closeSheerChannel failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeSheerChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Same shape as closeSheerChannel for proxy channels: -1 for a negative id, no binder or
     * RemoteException, otherwise the service's value.
     */
    public int closeProxyChannel(long channelId) {
        int res = -1;

        if (channelId < 0) {
            LogUtil.e(TAG, "closeProxyChannel: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeProxyChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeProxyChannel(channelId);
            if (res < 0) {
                LogUtil.e(TAG, "closeProxyChannel failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeProxyChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Passes the channel object to the service as given; returns -1 when no binder is held or the
     * call throws, otherwise the service's value.
     */
    public int closeFileChannel(FileChannel channel) {
        int res = -1;

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeFileChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeFileChannel(channel);
            if (res < 0) {
                LogUtil.e(TAG, "closeFileChannel failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeFileChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Sends a StubMessage over an nstackx channel; negative results are logged, and the result or
     * -1 is returned.
     */
    public int sendNstackxMessage(long channelId, StubMessage message) {
        int res = -1;

        if (channelId < 0 || message == null) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendNstackxMessage(channelId, message);
            if (res < 0) {
                LogUtil.e(TAG, "sendNstackxMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Asks the service to send stream data for channelId through sendStreamMessage; flags must be
     * zero or more, and -1 covers bad input, no binder and RemoteException.
     */
    public int sendStreamByShm(long channelId, int flags) {
        int res = -1;

        if (channelId < 0 || flags < 0) {
            LogUtil.e(TAG, "sendStreamByShm: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendStreamByShm: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendStreamMessage(channelId, flags);
            if (res < 0) {
                LogUtil.e(TAG, "sendStreamMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendStreamMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Returns the service's QoE string for the channel, or an empty string when the id is
     * negative, no binder is held or the call throws.
     */
    public String getNstackxQoEInfo(long channelId) {
        String res = "";

        if (channelId < 0) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return "";
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return "";
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.getNstackxQoEInfo(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Closes an nstackx channel; same result rules as closeSheerChannel.
     */
    public int closeNstackxChannel(long channelId) {
        int res = -1;

        if (channelId < 0) {
            LogUtil.e(TAG, "closeNstackxChannel: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeNstackxChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeNstackxChannel(channelId);
            if (res < 0) {
                LogUtil.e(TAG, "closeNstackxChannel failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeNstackxChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Closes a channel named by both session names. Only flags equal to 2 pass; for example flags
     * 1 returns -1 without calling the service, as does an empty session name.
     */
    public int closeChannel(String mySessionName, String peerSessionName, int flags) {
        int res = -1;

        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || (flags != 2)) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeChannel(mySessionName, peerSessionName, flags);
            if (res != 0) {
                LogUtil.e(TAG, "closeChannel: failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeChannel: RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return res;
    }

    /**
     * 开启一对一会话，返回一个connected的Session对象，通过这个Session对象进行数据传输。
     *
     * @param selfSessionName 本端SessionName
     * @param peerSessionName SessionName是一对一Session通道的标识，表示业务模块实例。
     * @param peerDeviceId 对端设备id
     * @param groupId 组队时的组id，不能为null
     * @param flags Session掩码，控制提供的能力或者数据通路
     * @return Session 会话实例
     */
    public Session openSession(String selfSessionName, String peerSessionName, String peerDeviceId,
                               String groupId, int flags) {
        // Clears the stored error code so that getErrorCode afterwards reflects only this attempt.
        SyraTecErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSession: sessionName=" + selfSessionName + " peerSessionName=" + peerSessionName);
        // An existing session for the same names, device, group and flags is returned as is, and
        // no new channel is opened.
        Session session = SessionManager.getInstance().getSession(selfSessionName, peerSessionName,
                peerDeviceId, groupId, flags);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }

        // 异步实现，调用AIDL方法获取channelId
        long channelId = openChannel(selfSessionName, peerSessionName, peerDeviceId, groupId, flags);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return null;
        }
        // 异步实现，根据channelId创建pendingSession
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SyraTecErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed channelId=" + channelId);
            return null;
        }
        // 异步实现，cv block超时或者cv open后，退出堵塞，用于获取waitSession获取生成好的session对象
        SessionImpl sessionImpl = waitForSession(pendingSession, channelId);
        // 存在pendingSession的情况下，有可能因为cv block超时或setPendingSession中null被唤醒，session对象可能为null
        if (sessionImpl == null) {
            // The code set by setPendingSessionErrCode, if any, is copied out so getErrorCode
            // reports why the open failed.
            SyraTecErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed channelId=" + channelId);
            return null;
        }
        // Records the requested flags on the session the callback built.
        sessionImpl.setFlags(flags);

        LogUtil.i(TAG, "openSession: succ " + sessionImpl.toString());

        return sessionImpl;
    }

    /**
     * Validates and asks the service for a new channel by flags. The three names must be
     * non-empty, but groupId only has to be non-null: "" is accepted, while an empty peerDeviceId
     * gives -1 and error 400001. Other errors: 400002 when SessionManager refuses more sessions,
     * 400004 with no binder, 400003 for a negative id, 400006 on RemoteException.
     */
    private long openChannel(String selfSessionName, String peerSessionName, String peerDeviceId, String groupId,
                            int flags) {
        long channelId = -1;

        if (TextUtils.isEmpty(selfSessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        // 当超过限制连接数后，不能再建立新的连接
        if (!SessionManager.getInstance().checkSessionCount()) {
            SyraTecErrCode.setErrorCode(400002);
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannel: binder is null");
            // open Channel Service exception
            SyraTecErrCode.setErrorCode(400004);
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            channelId = binder.openChannel(selfSessionName, peerSessionName, peerDeviceId, groupId, flags);
            if (channelId < 0) {
                SyraTecErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return channelId;
    }

    /**
     * Flag-based ST variant through binder.openChannelST. A negative id other than -1 is
     * translated by transferErrorCode, so -23 sets 402003, while -1 sets 400003.
     */
    private long openChannelST(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
                               int flags) {
        long channelId = -1;

        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannelST: invalid param");
            return -1;
        }

        if (!SessionManager.getInstance().checkSessionCount()) {
            SyraTecErrCode.setErrorCode(400002);
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannelST: binder is null");
            // open Channel Service exception
            SyraTecErrCode.setErrorCode(400004);
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            channelId = binder.openChannelST(mySessionName, peerSessionName, peerDeviceId, groupId, flags);
            if (channelId < 0) {
                if (channelId != -1) {
                    SyraTecErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SyraTecErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannelST RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return channelId;
    }

    /**
     * Fetches the service's default SessionAttribute for a session name and flags. A null from the
     * service, like a missing binder, sets 400004; a RemoteException sets 400006; each failure
     * returns null.
     */
    private SessionAttribute getDefaultSessionAttr(String sessionName, int flags) {
        SessionAttribute sessionAttribute = null;

        if (TextUtils.isEmpty(sessionName)) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "getDefaultSessionAttr: invalid param");
            return null;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getDefaultSessionAttr: binder is null");
            // open Channel Service exception
            SyraTecErrCode.setErrorCode(400004);
            return null;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            sessionAttribute = binder.getDefaultSessionAttr(sessionName, flags);
            if (sessionAttribute == null) {
                SyraTecErrCode.setErrorCode(400004);
                LogUtil.e(TAG, "getDefaultSessionAttr failed");
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "getDefaultSessionAttr RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return sessionAttribute;
    }

    /**
     * Uses a 20000 timeout; openSessionST passes its own clamped value instead.
     */
    private PendingSession getPendingSession(long channelId) {
        return getPendingSession(channelId, 20000);
    }

    /**
     * Returns the existing entry for channelId or creates one with the given timeout. When an
     * entry already exists, the timeout argument is not applied and the entry keeps what it was
     * built with.
     */
    private PendingSession getPendingSession(long channelId, int timeout) {
        synchronized (waitQueue) {
            PendingSession pendingSession = waitQueue.get(channelId);
            if (pendingSession == null) {
                pendingSession = new PendingSession(channelId, timeout);
                waitQueue.put(channelId, pendingSession);
            }
            return pendingSession;
        }
    }

    /**
     * Calls getSession on the entry, which the openSession methods use as their wait for a session
     * or a failure, then removes the entry. A null entry gives null at once.
     */
    private SessionImpl waitForSession(PendingSession pendingSession, long channelId) {
        SessionImpl session = null;
        if (pendingSession != null) {
            LogUtil.i(TAG, "wait for session id: " + channelId);
            session = pendingSession.getSession();
            removePendingSession(channelId);
        }
        return session;
    }

    /**
     * Called from callbacks to hand over a result. A non-null session with no waiter yet creates
     * the entry so the opener finds it; a null with no waiter does nothing. With an entry present,
     * null delivers a failure and a session delivers success.
     */
    private void setPendingSession(long channelId, SessionImpl session) {
        synchronized (waitQueue) {
            PendingSession pendingSession = waitQueue.get(channelId);
            if (pendingSession == null && session != null) {
                pendingSession = new PendingSession(channelId);
                waitQueue.put(channelId, pendingSession);
            }

            if (pendingSession != null) {
                pendingSession.setSession(session);
            }
        }
    }

    /**
     * Only the first non-zero code is kept, and later failures on the same channel are only
     * logged. Because 0 counts as unset, a later code still replaces a 0. The first code also
     * wakes the waiter at once. Ignored when nobody waits on the channelId.
     */
    private void setPendingSessionErrCode(long channelId, int errCode) {
        // Runs under the waitQueue monitor, so the check of the stored code and the write cannot
        // interleave with another failure for the same id.
        synchronized (waitQueue) {
            PendingSession pendingSession = waitQueue.get(channelId);
            // 只保留首次设置的错误码
            if (pendingSession != null) {
                if (pendingSession.getErrorCodeInner() == 0) {
                    pendingSession.setErrCode(errCode);
                    // The code is stored before the wake, so the woken opener reads it through
                    // getErrCode.
                    pendingSession.setSession(null);
                } else {
                    LogUtil.i(TAG, "setErrCode chId:" + channelId + " newError:" + errCode
                            + " error:" + pendingSession.getErrorCodeInner());
                }
            }
        }
    }

    /**
     * Synchronized like the other queue operations so a removal cannot interleave with a
     * callback's get-then-put for the same id.
     */
    private void removePendingSession(long channelId) {
        synchronized (waitQueue) {
            waitQueue.remove(channelId);
        }
    }

    /**
     * Calls the hidden android.os.ServiceManager.getService by reflection in a loop until it
     * yields a binder or the 60 s budget ends. A reflection failure ends the loop at once and
     * gives null.
     */
    private IBinder getServiceFromManager(String serviceName)  {
        LogUtil.i(TAG, "getServiceFromManager: " + serviceName);
        IBinder binderProxy = null;
        try {
            Class<?> sm = Class.forName("android.os.ServiceManager");
            Method getService = sm.getMethod("getService", String.class);
            long endTime = SystemClock.uptimeMillis() + GET_SERVICE_TIMEOUT_MS;
            while (true) {
                Object ret = getService.invoke(null, serviceName);
                // getService returns null while the service is not registered, so anything but an
                // IBinder means try again.
                if (ret instanceof IBinder) {
                    binderProxy = (IBinder) ret;
                    break;
                }
                long now = SystemClock.uptimeMillis();
                if (now >= endTime) {
                    break;
                }
                // Sleeps the normal 500 ms, or only what is left of the budget; for example with
                // 300 ms left it sleeps 300 and then makes one last lookup before giving up.
                long interval = endTime - now;
                if (interval > GET_SERVICE_SLEEP_MS) {
                    SystemClock.sleep(GET_SERVICE_SLEEP_MS);
                } else {
                    SystemClock.sleep(interval);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
                | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: "
                    + e.getMessage());
        }

        if (binderProxy == null) {
            LogUtil.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return binderProxy;
    }

    /**
     * Links a fresh ServiceDeathRecipient to the current binder, replacing any older one.
     * linkToDeath throws RemoteException when the binder is already dead; that is only logged, and
     * the new recipient then never fires.
     */
    private void linkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                death = null;
            }

            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Unlinks and forgets the recipient. unlinkToDeath throws NoSuchElementException when the
     * recipient is not linked, for example after the link failed; that case is logged as a
     * warning.
     */
    private void unlinkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException ex) {
            LogUtil.w(TAG, "death recipient is already released");
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * 开启一对一会话，返回一个connected的Session对象，通过这个Session对象进行数据传输
     *
     * @param selfSessionName 本端SessionName
     * @param peerSessionName SessionName是一对一Session通道的标识
     * @param peerDeviceId 对端设备id
     * @param groupId 组队时的组id，不能为null
     * @param attribute 要建立session的属性，比如需要建立什么传输通道
     * @return Session 会话实例
     */
    public Session openSession(String selfSessionName, String peerSessionName, String peerDeviceId,
                               String groupId, SessionAttribute attribute) {
        // Same flow as the flag-based openSession, with the channel opened through openChannelEx.
        // Every failure returns null, since sessionFirst is known to be null past the first check;
        // on success the session's flags are set to attribute.getType().
        LogUtil.i(TAG, "openSession:attribute sessionName=" + selfSessionName
                + " peerSessionName=" + peerSessionName);
        SyraTecErrCode.clearErrorCode();
        SessionImpl sessionFirst = SessionManager.getInstance().getSession(selfSessionName, peerSessionName,
                peerDeviceId, groupId, attribute);
        if (sessionFirst != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return sessionFirst;
        }
        // 异步实现，调用AIDL方法获取channelId
        long channelId = openChannel(selfSessionName, peerSessionName, peerDeviceId, groupId, attribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return sessionFirst;
        }
        // 异步实现，根据channelId创建pendingSession
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SyraTecErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return sessionFirst;
        }
        // 异步实现，cv block超时或者cv open后，退出堵塞，用于获取waitSession获取生成好的session对象
        SessionImpl sessionImpl = waitForSession(pendingSession, channelId);
        // 存在pendingSession的情况下，有可能因为cv block超时或setPendingSession中null被唤醒，session对象可能为null
        if (sessionImpl == null) {
            SyraTecErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
            return sessionImpl;
        }
        sessionImpl.setFlags(attribute.getType());
        LogUtil.i(TAG, "openSession: succ " + sessionImpl.toString());
        return sessionImpl;
    }

    /**
     * 开启一对一会话，返回一个connected的Session对象，通过这个Session对象进行数据传输
     *
     * @param selfSessionName 本端SessionName
     * @param peerSessionName SessionName是一对一Session通道的标识
     * @param peerDeviceId 对端设备id
     * @param groupId 组队时的组id，不能为null
     * @param characteristicList 特征信息
     * @param attribute 要建立session的属性，比如需要建立什么传输通道
     * @return Session 会话实例
     */
    public Session openSession(String selfSessionName, String peerSessionName, String peerDeviceId, String groupId,
                               List<MLCharacteristic> characteristicList, SessionAttribute attribute) {
        // Variant carrying MLCharacteristic entries, passed both to the SessionManager lookup and
        // to openChannelExMLink; failures return null and the flags come from attribute.getType().
        LogUtil.i(TAG, "openSessionExMLink");
        SyraTecErrCode.clearErrorCode();
        SessionImpl sessionFirst = SessionManager.getInstance().getSession(selfSessionName, peerSessionName,
                peerDeviceId, groupId, characteristicList, attribute);
        if (sessionFirst != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return sessionFirst;
        }
        long channelId = openChannel(selfSessionName, peerSessionName, peerDeviceId, groupId, characteristicList,
                attribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return sessionFirst;
        }
        // 异步实现，根据channelId创建pendingSession
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SyraTecErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return sessionFirst;
        }
        // 异步实现，cv block超时或者cv open后，退出堵塞，用于获取waitSession获取生成好的session对象
        SessionImpl sessionImpl = waitForSession(pendingSession, channelId);
        // 存在pendingSession的情况下，有可能因为cv block超时或setPendingSession中null被唤醒，session对象可能为null
        if (sessionImpl == null) {
            SyraTecErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
            return sessionImpl;
        }
        sessionImpl.setFlags(attribute.getType());
        LogUtil.i(TAG, "openSession: succ " + sessionImpl.toString());
        return sessionImpl;
    }

    /**
     * Gives an ST listener the onSessionOpened call for a session that already existed;
     * openSessionST uses it in async mode. The entry is found by the session's own name, and a
     * missing session, entry or ST listener is logged and ends the call.
     */
    private void notifySessionOpened(SessionImpl session) {
        if (session == null) {
            LogUtil.e(TAG, "notifySessionOpened: session is null");
            return;
        }

        ChannelListener entry = getListener(session.getMySessionName());
        if (entry == null) {
            LogUtil.e(TAG, "notifySessionOpened: channel listenr is null");
            return;
        }

        ISessionListenerST listener = entry.getSessionListenerST();
        if (listener == null) {
            LogUtil.e(TAG, "notifySessionOpened: session listenr is null");
            return;
        }

        if (listener.onSessionOpened(session) < 0) {
            LogUtil.e(TAG, "notifySessionOpened: call onSessionOpened failed");
        }
    }

    /**
     * 开启一对一会话，返回一个connected的Session对象，通过这个Session对象进行数据传输
     *
     * @param selfSessionName 本端SessionName
     * @param peerSessionName SessionName是一对一Session通道的标识
     * @param peerDeviceId 对端设备id
     * @param groupId 组队时的组id，不能为null
     * @param attribute 要建立session的属性，比如需要建立什么传输通道
     * @return Session 会话实例
     */
    public SessionST openSessionST(String selfSessionName, String peerSessionName, String peerDeviceId,
            String groupId, SessionAttribute attribute) {
        // Opens a session for ST servers, either synchronously, returning the session, or
        // asynchronously, returning null and delivering the session to the listener's
        // onSessionOpened. The synchronous wait can last up to 20000 ms, and such an open on the
        // main thread is refused with 600022.
        SyraTecErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSessionST: sessionName=" + selfSessionName + " peerSessionName=" + peerSessionName);

        boolean isAsync = attribute.isAsync();
        if (SafetyUtils.isMainThread() && !isAsync) {
            SyraTecErrCode.setErrorCode(600022);
            LogUtil.e(TAG, "openSessionST: can't open in main thread");
            return null;
        }
        SessionManager sessionMgr = SessionManager.getInstance();
        LogUtil.i(TAG, "openSessionST: sessionName=" + selfSessionName + " peerSessionName=" + peerSessionName);
        SessionImpl session = sessionMgr.getSession(selfSessionName, peerSessionName, peerDeviceId,
                groupId, attribute);
        if (session != null) {
            LogUtil.i(TAG, "openSessionST: getSessionImpl succ");
            // In async mode an existing session is reported through the listener rather than
            // returned, so the caller sees the same null as for a fresh async open.
            if (isAsync) {
                LogUtil.i(TAG, "openSessionST: open session step is asynchronous, this session is exist");
                notifySessionOpened(session);
                return null;
            }
            return session;
        }

        // Wall-clock start, used only to measure and tag a timeout report.
        long openSessionStartTime = System.currentTimeMillis();
        long channelId = openChannelST(selfSessionName, peerSessionName, peerDeviceId, groupId, attribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSessionST: openChannel channelId=" + channelId);
            return session;
        }
        // Async: the channel is requested, 400007 tells the caller the result comes later, and
        // session is null here. The session then arrives through acceptChannelST, which calls the
        // listener's onSessionOpened.
        if (isAsync) {
            LogUtil.i(TAG, "openSessionST: open session step is asynchronous");
            SyraTecErrCode.setErrorCode(400007);
            return session;
        }
        // The wait comes from attribute 7's first value, clamped to 10000..20000; for example 5000
        // becomes 10000, 30000 becomes 20000 and 15000 stays. Without that attribute 20000 is
        // used.
        int openTimeout = 20000;  // default 20s timeout
        if (attribute.getAttribute(7) != null
                && attribute.getAttribute(7).length > 0) {
            openTimeout = attribute.getAttribute(7)[0];
            if (openTimeout < 10000) {  // Less than 10 seconds
                openTimeout = 10000;
            }
            if (openTimeout > 20000) {  // Greater than 20 seconds
                openTimeout = 20000;
            }
        }
        PendingSession pendingSession = getPendingSession(channelId, openTimeout);
        if (pendingSession == null) {
            SyraTecErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSessionST: getPendingSession failed");
            return null;
        }
        SessionImpl sessionImpl = waitForSession(pendingSession, channelId);
        // A null session with error code 0 means no failure code was delivered before the wait
        // ended, so it is treated as a timeout: 600010 is set and reported with the elapsed
        // milliseconds and an id from generateUniqueId. Otherwise the delivered code is used.
        if (sessionImpl == null) {
            // OpenSessionTimeout
            if (pendingSession.getErrCode() == 0) {
                SyraTecErrCode.setErrorCode(600010);
                long openSessionEndTime = System.currentTimeMillis();
                long openSessionTime = openSessionEndTime - openSessionStartTime;
                String connectNodeId = generateUniqueId(peerDeviceId, channelId, openSessionStartTime);
                ReportSdkConstructError.reportOpenSessionTimeout(
                    selfSessionName, openSessionTime, attribute.getType(), connectNodeId);
            } else {
                SyraTecErrCode.setErrorCode(pendingSession.getErrCode());
            }
            LogUtil.e(TAG, "openSessionST: getSessionImpl failed " + SyraTecErrCode.getErrorCode());
            return null;
        }
        // The session's flags are set to the attribute type only after a successful wait,
        // overwriting those the accept callback set.
        sessionImpl.setFlags(attribute.getType());
        LogUtil.i(TAG, "openSessionST: succ " + sessionImpl.toString());
        return sessionImpl;
    }

    /**
     * Reads SyraTecErrCode, which the open methods clear at their start and set on failure.
     */
    public int getErrorCode() {
        return SyraTecErrCode.getErrorCode();
    }

    /**
     * Attribute-based channel request through openChannelEx, with the same checks as the flag
     * variant. A negative id other than -1 is translated by transferErrorCode, so -9 sets 400013,
     * while -1 sets 400003.
     */
    private long openChannel(String selfSessionName, String peerSessionName, String peerDeviceId, String groupId,
                            SessionAttribute attribute) {
        long channelId = -1;

        if (TextUtils.isEmpty(selfSessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        // 当超过限制连接数后，不能再建立新的连接
        if (!SessionManager.getInstance().checkSessionCount()) {
            SyraTecErrCode.setErrorCode(400002);
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            SyraTecErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        final long identity = Binder.clearCallingIdentity();
        try {
            channelId = binder.openChannelEx(selfSessionName, peerSessionName, peerDeviceId, groupId, attribute);
            if (channelId < 0) {
                if (channelId != -1) {
                    SyraTecErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SyraTecErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);
        return channelId;
    }

    /**
     * Channel request carrying MLCharacteristic entries through openChannelExMLink. Every negative
     * id sets 400003, with no translation.
     */
    private long openChannel(String selfSessionName, String peerSessionName,
                             String peerDeviceId, String groupId,
                             List<MLCharacteristic> characteristicList, SessionAttribute attribute) {
        LogUtil.i(TAG, "openChannelExMLink");
        long channelId = -1;
        if (TextUtils.isEmpty(selfSessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
                || groupId == null) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        // 当超过限制连接数后，不能再建立新的连接
        if (!SessionManager.getInstance().checkSessionCount()) {
            SyraTecErrCode.setErrorCode(400002);
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            SyraTecErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        final long identity = Binder.clearCallingIdentity();
        try {
            channelId = binder.openChannelExMLink(selfSessionName, peerSessionName, peerDeviceId, groupId,
                    characteristicList, attribute);
            if (channelId < 0) {
                SyraTecErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return channelId;
    }

    /**
     * ST channel request through openChannelExST, used by openSessionST; negative ids are
     * translated as in the attribute variant, for example -4 sets 600005.
     */
    private long openChannelST(String selfSessionName, String peerSessionName, String peerDeviceId, String groupId,
                               SessionAttribute attribute) {
        long channelId = -1;

        if (TextUtils.isEmpty(selfSessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SyraTecErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        // 当超过限制连接数后，不能再建立新的连接
        if (!SessionManager.getInstance().checkSessionCount()) {
            SyraTecErrCode.setErrorCode(400002);
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            SyraTecErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            channelId = binder.openChannelExST(selfSessionName, peerSessionName, peerDeviceId, groupId, attribute);
            if (channelId < 0) {
                if (channelId != -1) {
                    SyraTecErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SyraTecErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SyraTecErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
        return channelId;
    }

    /**
     * param must be exactly "channelId;errCode". For example, "12;-9" gives channelId 12 and
     * errCode -9. Any other field count, or a field that is not a number, is logged and ignored.
     * The raw code goes to the pending opener without transferErrorCode, and openSession later
     * copies it into SyraTecErrCode.
     */
    private void onEventOpenChannelFailed(String param) {
        // String.split drops trailing empty fields, so "12;" yields one field and is rejected, as
        // is "12;-9;3" with three.
        String[] temp = param.split(SEPARATE_SEMICOLON);
        if (temp.length != 2) {
            LogUtil.e(TAG, "onEventOpenChannelFailed: invalid param, param numbers=" + temp.length);
            return;
        }

        try {
            long channelId = Long.parseLong(temp[0]);
            int errCode = Integer.parseInt(temp[1]);
            LogUtil.e(TAG, "onEventOpenChannelFailed : " + channelId + " errorCode : " + errCode);
            // The opener is woken first, so a pending openSession returns even when no session
            // object exists for the id yet.
            setPendingSessionErrCode(channelId, errCode);
            // When a session already exists for the id, the failure reaches it too: -1000 sets its
            // user-closed flag, any other value goes to setErrorCode.
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session != null) {
                // -1000表示用户主动关闭
                if (errCode == -1000) {
                    session.setIsClosedByUser(true);
                } else {
                    session.setErrorCode(errCode);
                }
            }
        } catch (NumberFormatException ex) {
            LogUtil.e(TAG, "onEventOpenChannelFailed, NumberFormatException: invalid param, param=" + param);
        }
    }

    /**
     * 通过一对一连接发送消息
     *
     * @param channelId 通道标识Id
     * @param message 需要发送的消息内容
     * @param timeOut 发送的最大超时时间
     * @return 成功时返回0，失败时返回非0值
     */
    public int sendMessage(long channelId, byte[] message, int timeOut) {
        // Sends bytes over a channel with a timeout; a non-zero result is logged and returned, and
        // -1 covers bad input, no binder and RemoteException.
        int res = -1;

        if (channelId < 0 || message == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendMessage(channelId, message, timeOut);
            if (res != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * 按特征信息发送消息
     *
     * @param channelId 通道标识Id
     * @param characteristic 特征信息
     * @param message 需要发送的消息内容
     * @param timeOut 发送的最大超时时间
     * @return 成功时返回0，失败时返回非0值
     */
    public int sendMessage(long channelId, MLCharacteristic characteristic, byte[] message, int timeOut) {
        // Sends bytes tagged with an MLCharacteristic through sendMessageExMLink; a non-zero
        // result is logged and returned, and -1 covers no binder and RemoteException.
        LogUtil.i(TAG, "magiclink ble send bytes");
        int res = -1;

        if (((channelId < 0) || (message == null)) && characteristic != null && characteristic.getType() != 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendMessageExMLink(channelId, characteristic, message, timeOut);
            if (res != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        return res;
    }


    /**
     * Sends files by path. source must be non-empty, and destination is passed as given. Before
     * the remote call each source file and its parent directory get wider group permissions when
     * they lie under the app's external files directory.
     */
    public int sendFiles(long channelId, List<String> source, List<String> destination) {
        int res = -1;

        if (channelId < 0 || source == null || source.size() == 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }

        // Runs before the binder check, so permissions are changed even when the send then fails
        // for lack of a binder.
        setPermission(ApplicationHelper.getCurrentApplication(), source);

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }

        LogUtil.i(TAG, "send file");

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendFiles(channelId, source, destination);
            if (res != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Like sendFiles but also passes a mode and a list of descriptors given as strings; here
     * source may be empty and no permissions are changed.
     */
    public int sendFileWithFd(long channelId, List<String> source, List<String> destination, int mode, List<String> fd) {
        int res = -1;

        if (channelId < 0 || source == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }

        LogUtil.i(TAG, "send file with fd size: " + fd);

        DataBus2 binder = getDataBus();

        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendFilesWithFd(channelId, source, destination, mode, fd);
            if (res != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Sends one file with a timeout; source must be non-empty, and destination is passed as given.
     */
    public int sendFile(long channelId, String source, String destination, int timeOut) {
        int res = -1;

        if (channelId < 0 || TextUtils.isEmpty(source)) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.sendFile(channelId, source, destination, timeOut);
            if (res != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Closes the third-device channel for a capability; an empty capability returns -1 without a
     * remote call.
     */
    public int closeThirdDevChannel(String capability) {
        int res = -1;

        if (TextUtils.isEmpty(capability)) {
            LogUtil.e(TAG, "closeThirdDevChannel: device id is null");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeThirdDevChannel: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.closeThirdDevChannel(capability);
            if (res < 0) {
                LogUtil.e(TAG, "closeThirdChannel failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeThirdChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Tells the service that the user closed channelId. Nothing is returned, so a missing binder
     * or RemoteException shows only in the log.
     */
    public void addUserCloseChannelId(long channelId) {
        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendDFileRate: binder is null");
            return;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            binder.addUserCloseChannelId(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendDFileRate RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);
    }

    /**
     * Looks up the package recorded by createSessionServer for a session name; null when no server
     * has that name.
     */
    public String getPkgNameBySessionName(String sessionName) {
        ChannelListener channelListener = getListener(sessionName);
        if (channelListener == null) {
            LogUtil.e(TAG, "getPkgNameBySessionName can't find " + sessionName);
            return null;
        }
        return channelListener.getPkgName();
    }

    /**
     * Asks the service to unbind remote services for a package; -1 on no binder or
     * RemoteException, otherwise the service's value.
     */
    public int unbindRemoteService(String pkgName) {
        int res = -1;
        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "unbindRemoteService: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.unbindRemoteService(pkgName);
            if (res < 0) {
                LogUtil.e(TAG, "unbindRemoteService failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindRemoteService RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Same, narrowed to one service name through unbindRemoteServiceByServiceName.
     */
    public int unbindRemoteService(String pkgName, String serviceName) {
        int res = -1;
        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "unbindRemoteService: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.unbindRemoteServiceByServiceName(pkgName, serviceName);
            if (res < 0) {
                LogUtil.e(TAG, "unbindRemoteService failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindRemoteService RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * 将服务返回的错误码转译为SDK错误码。
     *
     * @param loginErrCode 服务返回的错误码
     * @return 转译后的错误码
     */
    private int transferErrorCode(long loginErrCode) {
        // Listed service codes map to fixed SDK codes; any other value becomes 600000 plus its
        // absolute value. For example -9 gives 400013, -4 gives 600005, and -30, not listed, gives
        // 600030.
        int transferedErrCode = (int) loginErrCode;
        switch (transferedErrCode) {
            case -23:
                transferedErrCode = 402003;
                break;
            case -9:
                transferedErrCode = 400013;
                break;
            case -4:
                transferedErrCode = 600005;
                break;
            case -1:
                transferedErrCode = 400001;
                break;
            case -27:
                transferedErrCode = 600023;
                break;
            case -26:
                transferedErrCode = 600021;
                break;
            case -25:
                transferedErrCode = 600020;
                break;
            case -19:
                transferedErrCode = 600015;
                break;
            case -18:
                transferedErrCode = 600012;
                break;
            case -17:
                transferedErrCode = 600004;
                break;
            case -16:
                transferedErrCode = 600003;
                break;
            case -15:
                transferedErrCode = 400014;
                break;
            case -14:
                transferedErrCode = 600002;
                break;
            default:
                transferedErrCode = 600000 + Math.abs(transferedErrCode);
                break;
        }
        return transferedErrCode;
    }

    /**
     * 获取共享路径
     *
     * @param context 调用方上下文
     * @param internalCachePath 传输文件 path 的目录
     * @param file 文件对象
     * @return 合法返回 uri对象，非法返回空且打印错误
     */
    public static Uri getSourceUri(Context context, String internalCachePath, File file) {
        // Calls the static getUriForFile(Context, String, File) of DFileProvider by reflection.
        // Any reflection failure, or a result that is not a Uri, gives null; a null context
        // returns null before any reflection.
        Uri sourceUri = null;
        if (context == null) {
            LogUtil.e(TAG, "empty context error");
            return null;
        }

        try {
            Class<?> providerClass = Class.forName(DFILE_PROVIDER_CLASSNAME);
            Method method = providerClass.getMethod("getUriForFile", Context.class,
                    String.class, File.class);
            Object object = method.invoke(null, context, internalCachePath, file);
            if (object instanceof Uri) {
                sourceUri = (Uri) object;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
            LogUtil.e(TAG, "get url error: " + e.getMessage());
            e.printStackTrace();
        }

        return sourceUri;
    }

    /**
     * Returns true when path starts with the app's files or cache directory under
     * /data/data/<package> or /data/user/0/<package>. For package com.example.app,
     * "/data/user/0/com.example.app/files/a.txt" is private. A null context or empty path also
     * counts as private.
     */
    public static boolean isPrivateDirectory(Context context, String path) {
        boolean result = false;

        if (context == null || TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "context null or no path");
            return true;
        }

        try {
            // A plain string prefix test on the given path, first against the two files
            // directories and then against the two cache directories; for package com.example.app,
            // "/data/data/com.example.app/cache/x" matches the second pair.
            String privateDirectory1 = DATA_DATA + context.getPackageName() + PRIVATE_FILE;
            String privateDirectory2 = DATA_USER + context.getPackageName() + PRIVATE_FILE;
            if (!TextUtils.isEmpty(privateDirectory1)
                    && (path.startsWith(privateDirectory1) || path.startsWith(privateDirectory2))) {
                result = true;
            } else {
                privateDirectory1 = DATA_DATA + context.getPackageName() + PRIVATE_CACHE;
                privateDirectory2 = DATA_USER + context.getPackageName() + PRIVATE_CACHE;
                if (!TextUtils.isEmpty(privateDirectory1)
                        && (path.startsWith(privateDirectory1) || path.startsWith(privateDirectory2))) {
                    result = true;
                }
            }
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "check private failed");
        }

        return result;
    }

    /**
     * Adds group read, write and execute to a directory that lies under the canonical external
     * files directory; a null or empty path, no external storage or any other location leaves it
     * unchanged. Permissions are written only when the set grew, so rwx------ becomes rwxrwx---
     * while rwxrwx--- is left alone.
     */
    private static void setPermissionOfDirectory(Context context, String path) {
        File externalDirectory = context.getExternalFilesDir("");
        if (externalDirectory == null || TextUtils.isEmpty(path)) {
            return;
        }

        try {
            if (path.startsWith(externalDirectory.getCanonicalPath())) {
                // get permission data, Android version supports start from 26
                File file = new File(path);
                Set<PosixFilePermission> filePermission = Files.getPosixFilePermissions(file.toPath());

                int permissionSize = filePermission.size();
                filePermission.add(PosixFilePermission.GROUP_READ);
                filePermission.add(PosixFilePermission.GROUP_WRITE);
                filePermission.add(PosixFilePermission.GROUP_EXECUTE);
                if (filePermission.size() > permissionSize) {
                    // change permission data, Android version supports start from 26
                    LogUtil.i(TAG, "permission error change permission");
                    Files.setPosixFilePermissions(file.toPath(), filePermission);
                }
            }
        } catch (IOException e) {
            // An IOException, such as from a path that does not exist, is logged and leaves
            // permissions as they were.
            LogUtil.i(TAG, "get or set permission error: " + e.getMessage());
        }

    }

    /**
     * For a file only group read is added, after resolving its canonical path; for example
     * rw------- becomes rw-r-----, and a file outside the external files directory is left alone.
     */
    private static void setPermissionOfFile(Context context, File file) {
        File externalDirectory = context.getExternalFilesDir("");
        if (externalDirectory == null) {
            return;
        }

        try {
            String path = file.getCanonicalPath();
            if (path.startsWith(externalDirectory.getCanonicalPath())) {
                // get permission data, Android version supports start from 26
                File fileStart = new File(path);
                Set<PosixFilePermission> filePermission = Files.getPosixFilePermissions(fileStart.toPath());

                int permissionSize = filePermission.size();
                filePermission.add(PosixFilePermission.GROUP_READ);
                if (filePermission.size() > permissionSize) {
                    // change permission data, Android version supports start from 26
                    LogUtil.i(TAG, "permission error change file permission");
                    Files.setPosixFilePermissions(fileStart.toPath(), filePermission);
                }
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "get or set file permission error: " + e.getMessage());
        }

    }

    /**
     * For each source path the parent directory is handled before the file itself. A bare file
     * name has a null parent, which setPermissionOfDirectory ignores because TextUtils.isEmpty is
     * true for null.
     */
    private static void setPermission(Context context, List<String> source) {
        if (context == null || source == null || source.size() == 0) {
            LogUtil.e(TAG, "context null or no path");
            return;
        }

        for (String path : source) {
            File file = new File(path);
            setPermissionOfDirectory(context, file.getParent());
            setPermissionOfFile(context, file);
        }
    }

    /**
     * Sets an nstackx channel lease in minutes; leaseTime must lie in 1..10, so 0 and 11 give -1
     * without a remote call.
     */
    public int setNstackxChannelLeaseTime(long channelId, int leaseTime) {
        int res = -1;

        if (channelId < 0 || leaseTime < MIN_LEASE_TIME || leaseTime > MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.setNstackxChannelLeaseTime(channelId, leaseTime);
            if (res < 0) {
                LogUtil.e(TAG, "setNstackxChannelLeaseTime failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Second-based lease for nstackx channels through nstackxLeaseSeconds; leaseSecond must lie in
     * 10..600, so 9 is rejected and 600 accepted.
     */
    public int setNstackxLeaseSecond(long channelId, int leaseSecond) {
        int res = -1;

        if (channelId < 0 || leaseSecond < MIN_LEASE_SECOND || leaseSecond > (MAX_LEASE_TIME * SECONDS_IN_MINUTE)) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.nstackxLeaseSeconds(channelId, leaseSecond);
            if (res < 0) {
                LogUtil.e(TAG, "setNstackxChannelLeaseTime failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Proxy-channel counterpart of setNstackxChannelLeaseTime with the same 1..10 range.
     */
    public int setProxyChannelLeaseTime(long channelId, int leaseTime) {
        int res = -1;

        if (channelId < 0 || leaseTime < MIN_LEASE_TIME || leaseTime > MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.setProxyChannelLeaseTime(channelId, leaseTime);
            if (res < 0) {
                LogUtil.e(TAG, "setProxyChannelLeaseTime failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Proxy-channel counterpart of setNstackxLeaseSecond, calling proxyLeaseSeconds with the same
     * 10..600 range.
     */
    public int setProxyChannelLeaseSeconds(long channelId, int leaseSecond) {
        int res = -1;

        if (channelId < 0 || leaseSecond < MIN_LEASE_SECOND || leaseSecond > (MAX_LEASE_TIME * SECONDS_IN_MINUTE)) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: invalid param");
            return -1;
        }

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: binder is null");
            return -1;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.proxyLeaseSeconds(channelId, leaseSecond);
            if (res < 0) {
                LogUtil.e(TAG, "setProxyChannelLeaseTime failed ret=" + res);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * True when a server with this name is registered; a found name is logged at error level.
     */
    public boolean isCreateSessionServer(String sessionName) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "isCreateSessionServer: already created " + sessionName);
            return true;
        }
        return false;
    }

    /**
     * Returns the service's status array for the channel, or an empty array when no binder is held
     * or the call throws.
     */
    public long[] getConnectionStatus(long channelId, boolean isNstackxChannel) {
        long[] res = {};

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getConnectionStatus: binder is null");
            return new long[0];
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.getConnectionStatus(channelId, isNstackxChannel);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getConnectionStatus RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    /**
     * Asks whether the given channel type supports reconnection; any failure reports false.
     */
    public boolean supportReconnect(int channelType) {
        boolean res = false;

        DataBus2 binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "supportReconnecting: binder is null");
            return false;
        }

        final long identity = Binder.clearCallingIdentity();
        try {
            res = binder.supportReconnect(channelType);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "supportReconnecting RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(identity);

        return res;
    }

    private String generateUniqueId(String peerDeviceId, long channelId) {
        // 由peerDeviceId前四位，时间戳，通道id组成connectId，用于唯一标识对端和建立的通道
        if (TextUtils.isEmpty(peerDeviceId) || peerDeviceId.length() < PRE_NUM_DEV_ID || channelId < 0) {
            return "";
        }
        String unId = peerDeviceId.substring(0, PRE_NUM_DEV_ID);

        long time = System.currentTimeMillis();
        unId += time;
        unId += channelId;
        return unId;
    }

    /**
     * Builds a connect id from the first four characters of the peer device id followed by time
     * and channelId as decimal text; for example "ABCDEF" with time 1000 and channel 7 gives
     * "ABCD10007". Ids shorter than four characters or a negative channelId give "".
     */
    private String generateUniqueId(String peerDeviceId, long channelId, long time) {
        // 由peerDeviceId前四位，时间戳，通道id组成connectId，用于唯一标识对端和建立的通道
        if (TextUtils.isEmpty(peerDeviceId) || peerDeviceId.length() < PRE_NUM_DEV_ID || channelId < 0) {
            return "";
        }
        String unId = peerDeviceId.substring(0, PRE_NUM_DEV_ID);
        unId += time;
        unId += channelId;
        return unId;
    }

    private boolean isNeedContinue(long errCode) {
        return errCode != -27L;
    }

    /**
     * Binder callback object registered for one session name. Open callbacks build or reuse
     * SessionImpl objects and pick the ISessionListener or ISessionListenerST path; data and file
     * callbacks find the session through SessionManager by channelId; close callbacks close the
     * session or wake a waiting opener with null.
     */
    private class ChannelListener extends ChannelListenerStub {
        /**
         * Returned by getDFileRootDir in place of the real path when the root lies in the app's
         * private files or cache directory.
         */
        private static final String PRIVATE_DIR = "PRIVATE_DIR";

        private String pkgName = null;
        private String sessionName = null;
        private ISessionListener userListener = null;
        private ISessionListenerST userListenerST = null;
        private String userRootDir = null;
        /**
         * Set after construction by the ST createSessionServer overloads; decides whether
         * addChannelListener registers through addChannelListenerNew.
         */
        private boolean isSt = false;
        private Application app = null;
        /**
         * Route type per channelId, written only by acceptChannel and read by onMessageReceived.
         */
        private HashMap<Long, Integer> routeTypeMap = new HashMap<>();

        /**
         * Non-ST constructor: userListener is set and userListenerST stays null, so open callbacks
         * pick acceptChannel.
         */
        public ChannelListener(String pkgName, Application app,
                               String sessionName, ISessionListener listener) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            userListener = listener;
        }

        /**
         * ST constructor; userListener stays null, which open callbacks test to pick
         * acceptChannelST.
         */
        public ChannelListener(String pkgName, Application app,
                               String sessionName, ISessionListenerST listener) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            userListenerST = listener;
        }

        /**
         * ST constructor that also records the file root used by getDFileRootDir,
         * createFileWithUri and isInsideRootDir.
         */
        public ChannelListener(String pkgName, Application app, String sessionName,
                               ISessionListenerST listener, String userRootDir) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            userListenerST = listener;
            this.userRootDir = userRootDir;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getSessionName() {
            return sessionName;
        }

        public ISessionListenerST getSessionListenerST() {
            return userListenerST;
        }

        /**
         * Builds a new SessionImpl for the channel and offers it to the user's onSessionOpened
         * before adding it to SessionManager. A negative answer from the user, or a refused add,
         * fails the open and, for client-side channels, wakes the opener with null; success hands
         * the opener the session. Server-side channels have no opener, so nobody is woken.
         */
        private int acceptChannel(long channelId, IChannel channel, int flags) {
            if (channel == null) {
                LogUtil.e(TAG, "acceptChannel channel is null");
                return -1;
            }

            boolean isServerSide = channel.isServerSide();
            SessionImpl session = new SessionImpl();
            session.setChannel(channel);
            session.setFlags(flags);
            session.setListener(userListener);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());

            // 记录通道的路由类型
            routeTypeMap.put(channelId, channel.getRouteType());

            int res = userListener.onSessionOpened(session);
            if (res < 0) {
                if (!isServerSide) {
                    setPendingSession(channelId, null);
                }
                return res;
            }

            if (!SessionManager.getInstance().addSession(session)) {
                LogUtil.e(TAG, "acceptChannel: addSessionImpl failed");
                if (!isServerSide) {
                    setPendingSession(channelId, null);
                }
                return -1;
            }

            if (!isServerSide) {
                setPendingSession(channelId, session);
            }

            return res;
        }

        /**
         * ST counterpart that also handles reconnects. It reuses the session already held for
         * channelId or makes a new one. A reconnect re-enables the channel, leaves SessionManager
         * as it is and calls onSessionReconnected; a first open adds the session before calling
         * onSessionOpened, the reverse of acceptChannel's order. Only first opens on the client
         * side wake the opener.
         */
        private int acceptChannelST(long channelId, IChannel channel, int flags) {
            if (channel == null) {
                return -1;
            }

            LogUtil.e(TAG, new String[]{"channel is reconnect" + channel.isReconnect()});

            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session == null) {
                session = new SessionImpl();
            }

            boolean isServerside = channel.isServerSide();
            if (channel.isReconnect()) {
                channel.enable();
            }

            session.setChannel(channel);
            session.setFlags(flags);
            session.setListenerST(userListenerST);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());
            session.clearErrorCode();
            int res = 0;

            SessionManager sessionMgr = SessionManager.getInstance();
            // The add is skipped on reconnect because the session for this id is already in
            // SessionManager.
            if (!channel.isReconnect() && !sessionMgr.addSession(session)) {
                LogUtil.e(TAG, "acceptChannelST: addSessionImpl failed");
                if (!isServerside) {
                    setPendingSession(channelId, null);
                }
                return -1;
            }
            // res stays 0 on this branch, so a reconnect returns 0 once the session is updated.
            if(channel.isReconnect()) {
                session.clearErrorCode();
                userListenerST.onSessionReconnected(session);
            } else {
                res = userListenerST.onSessionOpened(session);
            }

            if (res < 0) {
                if (!isServerside && !channel.isReconnect()) {
                    setPendingSession(channelId, null);
                }
                return res;
            }

            if (!isServerside && !channel.isReconnect()) {
                setPendingSession(channelId, session);
            }

            return res;
        }

        @Override
        public int onDirectChannelOpened(long channelId, DirectChannel channel) {
            // Session flags default to 2 for direct channels unless the channel reports a positive
            // session type; for example type 0 gives 2 and type 32 gives 32.
            int flags = 2;
            if (channel.getSessionType() > 0) {
                flags = channel.getSessionType();
            }
            // userListener is null only for ST servers, so its absence selects the ST path.
            if (userListener == null) {
                return acceptChannelST(channelId, channel, flags);
            } else {
                return acceptChannel(channelId, channel, flags);
            }
        }

        @Override
        public int onDirectChannelClosed(long channelId) {
            // Only wakes an opener still waiting on this id; sessions already opened over the
            // channel are left as they are.
            setPendingSession(channelId, null);
            return 0;
        }

        @Override
        public int onProxyChannelOpened(long channelId, StubChannel channel) {
            // Proxy channels default to flags 1 by the same rule.
            int flags = 1;
            if (channel.getSessionType() > 0) {
                flags = channel.getSessionType();
            }
            if (userListener == null) {
                return acceptChannelST(channelId, channel, flags);
            } else {
                return acceptChannel(channelId, channel, flags);
            }
        }

        /**
         * Creates the shared handler thread on first need under mLock. getLooper blocks until the
         * new thread has its looper; if it still returns null, proxyMsghandler stays null and the
         * callers report -1.
         */
        private void checkProxyMsgHandler() {
            synchronized (mLock) {
                if (proxyMsghandler == null) {
                    proxyMsgThread = new HandlerThread(TAG);
                    proxyMsgThread.start();
                    Looper looper = proxyMsgThread.getLooper();
                    if (looper != null) {
                        proxyMsghandler = new Handler(looper);
                    } else {
                        LogUtil.e(TAG, "get looper is null");
                    }
                }
            }
        }

        @Override
        public int onProxyChannelClosed(final long channelId) {
            // The close runs on the shared handler thread, so it is ordered after any message for
            // the channel already posted there, and the binder thread returns at once.
            checkProxyMsgHandler();
            if (proxyMsghandler != null) {
                boolean ret = proxyMsghandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeSessionByChannelId(channelId);
                    }
                });
                // post returns false when the looper is quitting; the service then gets -1.
                if (!ret) {
                    LogUtil.e(TAG, "onMessageReceived: post runnable failed");
                    return -1;
                }
                return 0;
            } else {
                LogUtil.e(TAG, "proxyMsghandler is null");
                return -1;
            }
        }

        @Override
        public int onMessageReceived(final long channelId, final byte[] message) {
            // 路由类型为8的通道直接交给session处理，其余投递到消息线程
            if (routeTypeMap.get(channelId) != null &&
                    routeTypeMap.get(channelId) == 8) {
                SessionImpl session = SessionManager.getInstance().getSession(channelId);
                if (session == null) {
                    LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + channelId);
                    return -1;
                }
                // Delivered inline on the binder thread, and the session's result goes straight
                // back to the service.
                return session.onMessageReceived(message);
            } else {
                checkProxyMsgHandler();
                if (proxyMsghandler != null) {
                    boolean ret = proxyMsghandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted messages reach SessionManager.onDataAvailable in arrival
                            // order; the service is told 0 as soon as the post succeeds, and the
                            // later result is only logged.
                            int ret = SessionManager.getInstance().onDataAvailable(channelId, message);
                            LogUtil.d(TAG, "onMessageReceived ret: " + ret);
                        }
                    });
                    if (!ret) {
                        LogUtil.e(TAG, "onMessageReceived: post runnable failed");
                        return -1;
                    }
                    return 0;
                } else {
                    LogUtil.e(TAG, "proxyMsghandler is null");
                    return -1;
                }
            }
        }

        @Override
        public void onDeviceOffline(final String peerDeviceId) {
            LogUtil.i(TAG, "onDeviceOffline");
            // Closes every session SessionManager holds with this peer device, including sessions
            // of other session servers, since the condition does not check the session name.
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    return session == null ? false : peerDeviceId.equals(session.getPeerDeviceId());
                }
            });
        }

        @Override
        public void onGroupOffline(final String groupId) {
            LogUtil.i(TAG, "onGroupOffline");
            // Closes every held session in this group, whichever server it belongs to.
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    return session == null ? false : groupId.equals(session.getGroupId());
                }
            });
        }

        @Override
        public int onFileChannelOpened(long channelId, FileChannel channel) {
            LogUtil.i(TAG, "file channel opened: " + channelId + ", listener: " + userListener);
            if (userListener == null) {
                // File channels always open with flags 4.
                return acceptChannelST(channelId, channel, 4);
            } else {
                return acceptChannel(channelId, channel, 4);
            }
        }

        @Override
        public int onFileChannelClosed(long channelId) {
            // Closed inline on the binder thread, unlike proxy channels.
            return closeSessionByChannelId(channelId);
        }

        /**
         * Closes the session for a channel, or wakes an opener with null when no session exists
         * yet. ST sessions go through onSessionSTClosed, others through closeSession with both
         * flags false. Always returns 0.
         */
        private int closeSessionByChannelId(long channelId) {
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session != null) {
                LogUtil.i(TAG, "closeSessionByChannelId session=" + session);
                if (session.isForST()) {
                    sessionMgr.onSessionSTClosed(channelId);
                } else {
                    sessionMgr.closeSession(session, false, false);
                }
            } else {
                setPendingSession(channelId, null);
            }

            return 0;
        }

        @Override
        public void onLinkShutdown(final String peerDeviceId, final int routeType) {
            LogUtil.i(TAG, "onLinkShutdown: " + routeType);
            // Closes sessions to peerDeviceId hit by a link shutdown, skipping ST sessions and
            // sessions named SESSION_CONTROL. routeType 1 closes sessions on route 1 only;
            // routeType 3 or 4 closes sessions on either 3 or 4, so a shutdown of type 3 also
            // closes a route-4 session; any other type closes nothing.
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }

                    if (session.isForST() || TextUtils.equals(session.getMySessionName(), SESSION_CONTROL)) {
                        return false;
                    }

                    if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                        return false;
                    }

                    if (routeType == 1) {
                        if (routeType != session.getRouteType()) {
                            return false;
                        }
                    } else if ((routeType == 4)
                            || (routeType == 3)) {
                        if ((session.getRouteType() != 4) &&
                                (session.getRouteType() != 3)) {
                            return false;
                        }
                    } else {
                        return false;
                    }

                    return true;
                }
            });
        }

        @Override
        public int onChannelEvent(String command, String param) {
            LogUtil.i(TAG, "onChannelEvent :" + command);
            // Both failure commands carry the "channelId;errCode" string. closeSTChannelForSave
            // closes every ST session; unknown commands are logged. The service always gets 0.
            switch (command) {
                case "openChannelFailed":
                case "onNstackxChannelError":
                    LogUtil.i(TAG, "openChannelFailed!");
                    onEventOpenChannelFailed(param);
                    break;
                case "closeSTChannelForSave":
                    LogUtil.i(TAG, "closeSTChannelForSave!");
                    SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                        @Override
                        public boolean canBeClosed(SessionImpl session) {
                            return session.isForST();
                        }
                    });
                    break;
                default:
                    LogUtil.e(TAG, "onChannelEvent: command parse fail, command=" + command);
                    break;
            }

            return 0;
        }

        @Override
        public int onNstackxChannelOpened(long channelId, NstackxStubChannel channel) {
            // Flags come straight from the channel's session type with no default. The ST path is
            // taken only when userListener is null and an ST listener exists.
            LogUtil.i(TAG, "onNstackxChannelOpened: channelId=" + channelId
                    + " channelInfo=" + channel.toString());

            if (userListener == null && userListenerST != null) {
                return acceptChannelST(channelId, channel, channel.getSessionType());
            } else {
                return acceptChannel(channelId, channel, channel.getSessionType());
            }
        }

        @Override
        public int onNstackxChannelMsgSendResult(long channelId, int transId, int result) {
            // Routes a send result for an nstackx channel by the session's flags: 1 message, 2
            // bytes, 8 command, 16 audio, 32 video, 64 stream. Flags are matched whole, so a
            // combined value such as 3 is only logged. A missing session gives -1; a session that
            // is no longer alive is ignored with 0.
            LogUtil.i(TAG, "onNstackxChannelMsgSendResult: channelId=" + channelId
                + " transId=" + transId);
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getSession fail, channelId=" + channelId);
                return -1;
            }

            if (!session.isAlive()) {
                LogUtil.d(TAG, "onNstackxChannelMsgSendResult: session not Alive" + session.toString());
                return 0;
            }

            switch (session.getFlags()) {
                case 1:
                    session.onSendMessageResult(transId, result);
                    break;
                case 2:
                    session.onSendBytesResult(transId, result);
                    break;
                case 8:
                    session.onSendCommandResult(transId, result);
                    break;
                case 16:
                    session.onSendAudioResult(transId, result);
                    break;
                case 32:
                    session.onSendVideoResult(transId, result);
                    break;
                case 64:
                    session.onSendStreamResult(transId, result);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getFlags invaild, channelId="
                            + channelId + " flag=" + session.getFlags());
                    break;
            }
            return 0;
        }

        @Override
        public int onNstackxChannelMsgRecvResult(long channelId, int transId, byte[] message) {
            // Receive counterpart: the payload goes to the handler matching the session's flags,
            // with the same missing-session and not-alive rules.
            LogUtil.i(TAG, "onNstackxChannelMsgRecvResult: channelId=" + channelId
                + " transId=" + transId);
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }

            if (!session.isAlive()) {
                LogUtil.d(TAG, "onNstackxChannelMsgRecvResult: session not Alive" + session.toString());
                return 0;
            }

            switch (session.getFlags()) {
                case 1:
                    session.onMessageReceived(message);
                    break;
                case 2:
                    session.onBytesReceived(message);
                    break;
                case 8:
                    session.onCommandReceived(message);
                    break;
                case 16:
                    session.onAudioReceived(message);
                    break;
                case 32:
                    session.onVideoReceived(message);
                    break;
                case 64:
                    session.onStreamReceived(message);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getFlags invaild, channelId="
                            + channelId + " flag=" + session.getFlags());
                    break;
            }
            return 0;
        }

        @Override
        public int onStreamChannelMsgRecvResult(long channelId, int transId) {
            // Reads a stream frame from the channel's shared memory: a leading int length, then
            // that many bytes copied into a new array, so a buffer starting with 5 yields a 5-byte
            // message. Only flags 16, 32 and 64 are dispatched.
            LogUtil.i(TAG, "onStreamChannelMsgRecvResult: channelId=" + channelId
                    + " transId=" + transId);

            byte[] message = null;
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onStreamChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }

            if (!session.isAlive()) {
                LogUtil.d(TAG, "onStreamChannelMsgRecvResult: session not Alive" + session.toString());
                return 0;
            }

            ByteBuffer buffer = null;
            try {
                buffer = SharedMemoryHelper.readReadStream (session.getChannel().getShm());
                if (buffer != null) {
                    // Get data length
                    int dataLength = buffer.getInt();
                    // Get data content
                    message = new byte[dataLength];
                    buffer.get(message);
                } else {
                    LogUtil.e(TAG, "shm buffer is null");
                    return -1;
                }
            } catch (ErrnoException e) {
                LogUtil.e(TAG, "stream receive RemoteException: " + sessionName + e.getMessage(), e);
                return -1;
            }

            switch (session.getFlags()) {
                case 16:
                    session.onAudioReceived(message);
                    break;
                case 32:
                    session.onVideoReceived(message);
                    break;
                case 64:
                    session.onStreamReceived(message);
                    break;
                default:
                    LogUtil.e(TAG, "onStreamChannelMsgRecvResult: getFlags invaild, channelId="
                            + channelId + " flag=" + session.getFlags());
                    break;
            }
            // The mapping is released after dispatch; handlers received a copied array, so their
            // data stays valid afterwards.
            SharedMemory.unmap(buffer);
            return 0;
        }

        @Override
        public int onNstackxChannelQoeEvent(long channelId, String info) {
            // Passes the QoE string to the session; -1 when no session holds the id.
            LogUtil.i(TAG, "onNstackxChannelQoeEvent: channelId=" + channelId);
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelQoeEvent: getSession fail, channelId=" + channelId);
                return -1;
            }

            session.onQoeEvent(info);
            return 0;
        }

        @Override
        public int onNstackxChannelClosed(long channelId) throws RemoteException {
            // Closed inline on the binder thread, like file channels.
            return closeSessionByChannelId(channelId);
        }

        @Override
        public int onSheerChannelOpened(long channelId, SheerChannel channel) {
            // Sheer channels open with flags 2.
            if (userListener == null) {
                return acceptChannelST(channelId, channel, 2);
            }
            return acceptChannel(channelId, channel, 2);
        }

        @Override
        public int onSheerChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        @Override
        public int onSheerDataReceived(long channelId, byte[] data) {
            // The value returned to the service follows a zero test on onDataAvailable's result: 0
            // from it gives -1, any other value gives 0.
            int res = SessionManager.getInstance().onDataAvailable(channelId, data);
            LogUtil.d(TAG, "onSheerDataReceived ret: " + res);
            return res == 0 ? -1 : 0;
        }

        @Override
        public int onSheerDataReceivedExMLink(long channelId, MLCharacteristic characteristic, byte[] data) {
            // Same mapping for data tagged with an MLCharacteristic.
            int res = SessionManager.getInstance().onDataAvailable(channelId, characteristic, data);
            LogUtil.d(TAG, "onSheerDataReceivedExMLink ret: " + res);
            return res == 0 ? -1 : 0;
        }

        @Override
        public String getDFileRootDir() {
            // Tells the service where received files go. Creates userRootDir if missing with
            // mkdir, which makes only the last directory level, and opens group permissions when
            // it lies under the external files directory. Private files or cache directories are
            // reported as PRIVATE_DIR instead of the path.
            String path;

            File file = new File(userRootDir);
            if (!file.exists()) {
                LogUtil.e(TAG, "root path mkdir result: " + file.mkdir());
            }

            setPermissionOfDirectory(app, userRootDir);

            if (isPrivateDirectory(app, userRootDir)) {
                path = PRIVATE_DIR;
            } else {
                path = userRootDir;
            }

            return path;
        }

        @Override
        public int onFileReceived(long channelId, String[] filesList) {
            // The ST listener is told even when no session holds the id, then with a null session;
            // the session itself is told only when found.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    session.onReceiveFileFinished(filesList);
                }
                userListenerST.onReceiveFileFinished(session, filesList);
            }
            return 0;
        }

        @Override
        public int onSendFileFinished(long channelId, int result, String files) {
            // Same pattern for a finished send: the session is told if found, and the listener
            // always, possibly with null.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    session.sendFileFinished(files);
                }
                userListenerST.onSendFileFinished(session, result, files);
            }
            return 0;
        }

        @Override
        public int onSendFileProgress(long channelId, long progress, long total) {
            // Progress is forwarded even when no session holds the id, with null in its place.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                userListenerST.onSendFileProgress(session, progress, total);
            }
            return 0;
        }

        @Override
        public int onFileTransError(long channelId, int error) {
            // Errors are forwarded only when a session exists.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    userListenerST.onTransError(session, error);
                }
            }
            return 0;
        }

        @Override
        public String createFileWithUri(long channelId, String fileName) throws RemoteException {
            // Builds userRootDir + separator + fileName and asks the session for a URI. A name
            // that resolves outside the root, such as "../x", or a missing session gives "".
            String uri = "";
            SessionManager sessionMgr = SessionManager.getInstance();
            SessionImpl session = sessionMgr.getSession(channelId);
            if (session != null) {
                String filePath = userRootDir + File.separator + fileName;
                if (!isInsideRootDir(filePath)) {
                    LogUtil.e(TAG, "createFileWithUri: invalid file name, channelId=" + channelId);
                    return uri;
                }
                uri = session.createFileWithUri(filePath, fileName);
            }
            return uri;
        }

        /**
         * Compares canonical paths, so ".." segments and symlinks are resolved before the test.
         * The root gets a trailing separator so that, for root "/sdcard/r", "/sdcard/r2/x" does
         * not pass as inside. An IOException counts as outside.
         */
        private boolean isInsideRootDir(String filePath) {
            try {
                String rootPath = new File(userRootDir + File.separator).getCanonicalPath();
                if (!rootPath.endsWith(File.separator)) {
                    rootPath += File.separator;
                }
                return new File(filePath).getCanonicalPath().startsWith(rootPath);
            } catch (IOException e) {
                LogUtil.e(TAG, "check file path failed: " + e.getMessage());
                return false;
            }
        }

        @Override
        public int onReceiveFileProgress(long channelId, long progress, long total) {
            // Forwarded even without a session, which then arrives as null.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                userListenerST.onReceiveFileProgress(session, progress, total);
            }
            return 0;
        }

        @Override
        public int onSingleFileReceiveFinished(long channelId, int status, String fileName, int reserved) {
            // Per-file completion, forwarded with its status and a possibly null session.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                userListenerST.onSingleFileReceiveFinished(session, status, fileName, reserved);
            }
            return 0;
        }

        @Override
        public int onFileSendFinished(long channelId, int reserved, List<String> fileFullPaths) {
            // List form of send completion; reserved is passed in the listener's result position.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                userListenerST.onSendFileFinished(session, reserved, fileFullPaths);
            }
            return 0;
        }

        @Override
        public int onFileReceiveFinished(long channelId, int reserved, List<String> fileNames, int reserved2) {
            // List form of receive completion, forwarded with both reserved values.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                userListenerST.onReceiveFileFinished(session, reserved, fileNames, reserved2);
            }
            return 0;
        }

        @Override
        public void onSessionReconnecting(long channelId, int error) {
            // Reconnection progress is reported only for a session that is still held.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    userListenerST.onSessionReconnecting(session, error);
                }
            }
        }

        @Override
        public void onSessionReconnectFailed(long channelId, int error) {
            // Reconnect failure, reported likewise only for a held session.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    userListenerST.onSessionReconnectFailed(session, error);
                }
            }
        }

        @Deprecated
        @Override
        public void onSessionOverQosSpec(long channelId) {
            // Forwarded only when a session exists for the id.
            if (userListenerST != null) {
                SessionManager sessionMgr = SessionManager.getInstance();
                SessionImpl session = sessionMgr.getSession(channelId);
                if (session != null) {
                    userListenerST.onSessionOverQosSpec(session);
                }
            }
        }

        /**
         * Returns false for the eight listed codes and true for any other; for example 600005
         * gives false and 600004 gives true. Falling through to default changes nothing, since
         * default only breaks.
         */
        private boolean needRetry(int error) {
            boolean needRetry = true;
            switch (error) {
                case 400008:
                case 410008:
                case 420008:
                case 430008:
                case 600005:
                case 610005:
                case 620005:
                case 630005:
                    needRetry = false;
                default:
                    break;
            }
            return needRetry;
        }
    }
}

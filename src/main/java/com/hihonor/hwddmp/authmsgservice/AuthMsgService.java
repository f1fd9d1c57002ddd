/*
 * Client wrapper that obtains a binder to the data bus service and forwards auth-channel calls to
 * it. getInstance creates one process-wide instance and keeps it only if init got the binder.
 * There are two ways to get the binder. When SystemUtils.isOwnSystem() is true, the service is
 * polled from android.os.ServiceManager for up to five seconds. Otherwise the code binds with
 * bindService and waits up to two seconds for onServiceConnected. dataBusLock guards the binder
 * and binding state, and a death recipient re-acquires the binder before telling the user
 * listener. Each public call validates its arguments, snapshots the binder, makes one IPC call and
 * returns a negative value or null on failure; incoming callbacks reach the user through
 * AuthChannelListener.
 */
package com.hihonor.hwddmp.authmsgservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.servicebus.IAuthChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so callers must use getInstance and check it for null. Channel
 * callbacks only reach an IAuthMsgListener after addListener has registered the stub with the bus.
 */
public class AuthMsgService {
    private static final String TAG = "AuthMsgService";

    // member var
    private static volatile AuthMsgService instance = null;
    /**
     * Guards only instance creation in getInstance; binder state uses dataBusLock instead.
     */
    private static final Object lock = new Object();
    /**
     * Null means no live connection. It is written by getDataBusBinderProxy or by
     * onServiceConnected, and public methods read it through getDataBus.
     */
    private IDataBus dataBus = null;
    /**
     * Recipient registered on the current binder. linkToDeath replaces it and unlinkToDeath clears
     * it.
     */
    private ServiceDeathRecipient death = null;
    private String pkgName = null; // for dataBus
    private String busName = null; // for dataBus
    /**
     * One stub per instance, created on the first addListener, reused by later calls and dropped
     * by removeListener.
     */
    private IAuthChannelListener authChannelListener = null; // for dataBus
    /**
     * Read without locking by the callback stub and by binderDied. While it is null, channel-open
     * and message callbacks close the channel instead of delivering them.
     */
    private IAuthMsgListener userListener = null;  // for user

    /**
     * Constructor
     */
    private AuthMsgService(String pkgName, String busName) {
        // store busName and pkgName in class
        this.pkgName = pkgName;
        this.busName = busName;
        dataBus = null;
        death = null;
        authChannelListener = null;
        userListener = null;
    }

    /**
     * Get AuthMsgService instance
     *
     * @param pkgName caller's package name
     * @return AuthMsgService instance
     */
    public static AuthMsgService getInstance(String pkgName) {
        // The bus name defaults to the package name.
        return getInstance(pkgName, pkgName);
    }

    /**
     * Get AuthMsgService instance
     *
     * @param pkgName caller's package name
     * @param busName caller's bus name
     * @return AuthMsgService instance
     */
    public static AuthMsgService getInstance(String pkgName, String busName) {
        // Empty names return null without touching the shared instance.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName)) {
            LogUtil.e(TAG, "getInstance: invalid para");
            return null;
        }
        // Double-checked locking: the volatile field lets the unlocked fast path see a fully
        // initialised object.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    AuthMsgService temp = new AuthMsgService(pkgName, busName);
                    // The instance is published only after init succeeds. On failure it stays
                    // null, so the next getInstance call tries binding again from scratch.
                    if (temp.init() == 0) {
                        instance = temp;
                    } else {
                        LogUtil.e(TAG, "getInstance: init failed");
                    }
                } else {
                    /*If you share the same class object among multiple areas,
                     your parameters will be overwritten by the previous
                     object. The reason will be to compare the parameters. */
                    if (!instance.pkgName.equals(pkgName)
                        || !instance.busName.equals(busName)) {
                        LogUtil.e(TAG, "getInstance: para changed");
                    }
                }
            }
        } else {
            // Mismatched names are only logged. For example, getInstance("a") followed by
            // getInstance("b") returns the object bound to "a" for both package and bus name.
            if (!instance.pkgName.equals(pkgName)
                    || !instance.busName.equals(busName)) {
                LogUtil.e(TAG, "getInstance: para changed");
            }
        }

        // Null here means init failed on the first creation.
        return instance;
    }

    /**
     * Returns 0 if a binder is already held or was just obtained, else -1; the death recipient is
     * linked only on success. The lock is reentrant, so the helpers' own lock calls succeed and
     * the lock stays held while bindBusServiceSync waits. The wait can still end because
     * onServiceConnected writes dataBus without taking the lock.
     */
    private int init() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();
            if (dataBus != null) {
                linkToDeath();
                return 0;
            } else {
                LogUtil.e(TAG, "init getService failed "
                        + DATABUS_SERVICE_NAME);
            }
        } finally {
            dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * Unlinks before releasing, because unlinkToDeath only reaches the binder while dataBus is
     * still non-null.
     */
    private void clean() {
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
     * Called from binderDied. It drops the dead binder and then acquires a new one and relinks
     * exactly as init does, returning 0 or -1.
     */
    private int reinit() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                // The recipient must be unlinked before dataBus is nulled, because unlinkToDeath
                // skips the binder call once dataBus is null.
                unlinkToDeath();
                dataBus = null;
            }
            if (dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();
            if (dataBus != null) {
                linkToDeath();
                return 0;
            } else {
                LogUtil.e(TAG, "init getService failed "
                        + DATABUS_SERVICE_NAME);
            }
        } finally {
            dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * Returns a snapshot, so callers keep a local reference that a concurrent reinit cannot null
     * mid-call. A snapshot that has died shows up as a RemoteException in the caller.
     */
    private IDataBus getDataBus() {
        dataBusLock.lock();
        try {
            return dataBus;
        } finally {
            dataBusLock.unlock();
        }
    }

    // get DataBus binder proxy
    private void getDataBusBinderProxy() {
        // Outside the own-system case, the context comes from SystemUtils and the binder arrives
        // asynchronously through bindBusServiceSync.
        if (!SystemUtils.isOwnSystem()) {
            context = SystemUtils.getMyContext();
            bindBusServiceSync();
        } else {
            // If the lookup times out, getServiceFromManager returns null, asInterface gives null,
            // and init then reports -1.
            dataBus = IDataBus.Stub
                    .asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
        }
    }

    // release DataBus binder proxy
    private void releaseDataBusBinderProxy() {
        // Only the bound path has a connection to unbind; the ServiceManager path just drops the
        // reference.
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        // This is cleared after unbindBusService because that method only unbinds while dataBus is
        // still non-null.
        dataBus = null;
    }

    /**
     * Set in getDataBusBinderProxy just before binding; bindBusService refuses to bind while it is
     * null.
     */
    private Context context = null;
    /**
     * Starts closed. onServiceConnected opens it to wake the waiting thread, and
     * bindBusServiceSync closes it again after each wait.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    private ServiceConnection serviceConn = null;
    /**
     * Executor on which the service connection callbacks run; created lazily and discarded on
     * unbind.
     */
    private ThreadPoolExecutor threadPool = null;

    private static final int MIN_THREAD_NUM = 1;
    private static final int MAX_THREAD_NUM = 8;
    /**
     * Binding wait in milliseconds, that is 2000.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2 * 1000;

    // bind DataBus service
    private void bindBusService() {
        // Returns without waiting. dataBus is set later, on a pool thread, by onServiceConnected.
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
                return;
            }
            // comm the serice via service inteface
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            // Limits the intent to the package that NearbyBindUtils reports, so only that
            // package's service can answer.
            intent.setPackage(NearbyBindUtils.getPackageName(context));
            if (context != null) {
                // Connection and executor are created only when absent, so repeated binds reuse
                // them until unbindBusService discards them.
                if (serviceConn == null) {
                    LogUtil.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                if (threadPool == null) {
                    // be allowed to reject the service handling thread and to
                    // kill the background thread after 30 seconds
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM,
                            MAX_THREAD_NUM, 30L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>());
                }
                context.bindService(intent, Context.BIND_AUTO_CREATE,
                        threadPool, serviceConn);
            } else {
                LogUtil.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Returns true at once if already connected. Otherwise it starts the bind and blocks for up to
     * 2000 ms. If the connection arrives after 500 ms, the wait ends then and the result is true;
     * if nothing arrives in 2000 ms, the result is false.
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
        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        // Re-arms the condition so a later wait blocks again instead of passing straight through
        // on an earlier open.
        bindCv.close();

        dataBusLock.lock();
        try {
            if (dataBus == null) {
                return false;
            }
            LogUtil.i(TAG, "bind the data bus service seccess");
            return true;
        } finally {
            dataBusLock.unlock();
        }
    }

    // unbind DataBus service
    private void unbindBusService() {
        dataBusLock.lock();
        try {
            // Unbinds only when a connection was made. The executor and connection are discarded
            // either way, so the next bindBusService creates fresh ones.
            if (dataBus != null && context != null && serviceConn != null) {
                context.unbindService(serviceConn);
            } else {
                LogUtil.e(TAG, "unbindBusService: bad context "
                    + "or is not bound or serviceconn is null");
            }
            if (threadPool != null) {
                // shutdownNow also interrupts any connection callback still running on the pool.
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

    private static final String DATABUS_SERVICE_ACTION
        = "com.hihonor.hwddmp.servicebus.DataBusService";
    /**
     * Reentrant because methods that hold it call others that lock it again, such as init calling
     * bindBusServiceSync, and reinit calling linkToDeath and unlinkToDeath.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
                LogUtil.i(TAG, "DdmpDataBusService connected");
                // Runs on a threadPool thread and writes the binder without taking dataBusLock,
                // which lets a thread holding the lock inside init finish its wait.
                dataBus = IDataBus.Stub.asInterface(service);
                if (bindCv != null) {
                    bindCv.open();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // The binder field is left as it is here; a dead service is handled by
                // ServiceDeathRecipient.
                LogUtil.i(TAG, "DdmpDataBusService disconnected");
                // no need release binder in this time
            }
        };
    }

    /**
     * Add a listener
     *
     * @param userListener callback of listener
     * @return Operating result 0 Success: a negative value for failure
     */
    public int addListener(IAuthMsgListener userListener) {
        // Returns the remote result, or -1 on invalid input, no binder or RemoteException.
        int ret = -1;
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName)
            || userListener == null) {
            LogUtil.e(TAG, "addMsgListener: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "addListener: binder is null");
            return -1;
        }
        try {
            // Stored before the remote call, so it stays set even if registration fails or throws.
            this.userListener = userListener;
            if (authChannelListener == null) {
                authChannelListener = new AuthChannelListener();
            }
            // Registers by both package and bus name; callbacks then arrive on the stub's binder
            // threads.
            ret = binder.addAuthChannelListenerWithBusName(pkgName, busName,
                    authChannelListener);
            if (ret < 0) {
                LogUtil.e(TAG, "addMsgListener failed " + pkgName + " "
                        + busName);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "addMsgListener RemoteException "
                    + pkgName + " " + busName + e.getMessage());
        }
        return ret;
    }

    /**
     * Remove a listener
     *
     * @return Operating result
     */
    public int removeListener() {
        // Clears the local listeners after the remote call. From then on, the stub closes any
        // channel it is told about instead of delivering it.
        int ret = -1;
        if (TextUtils.isEmpty(busName)) {
            LogUtil.e(TAG, "removeMsgListener invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "removeListener: binder is null");
            return -1;
        }
        try {
            ret = binder.removeChannelListener(pkgName, busName);
            if (ret < 0) {
                LogUtil.e(TAG, "removeMsgListener failed " + busName);
            }
            authChannelListener = null;
            userListener = null;
            // don't clean()
        } catch (RemoteException e) {
            LogUtil.e(TAG, "removeMsgListener RemoteException:" + busName
                    + e.getMessage());
        }
        return 0;
    }

    /**
     * Query online devices
     *
     * @return List of online devices
     */
    public List<String> getOnlineDevices() {
        // Returns the remote list, or null on invalid input, no binder or RemoteException.
        List<String> ret = null;
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "getOnlineDevices: invalid param");
            return null;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getOnlineDevices: binder is null");
            return null;
        }
        try {
            ret = binder.getOnlineDevices(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getOnlineDevices RemoteException:"
                    + e.getMessage());
        }
        return ret;
    }

    /**
     * Obtain this authentication information
     *
     * @return authentication information as a JSONObject, or null on failure
     */
    public JSONObject getMyAuthInfo() {
        // Fetches the local auth info as a string and parses it as JSON. Returns null on any
        // failure.
        JSONObject jsobj = null;
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "getMyAuthInfo: invalid param");
            return null;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getMyAuthInfo: binder is null");
            return null;
        }
        // Keeps this value if the call throws, so the emptiness check below catches a
        // RemoteException as well as a null or empty reply.
        String authInfo = "";
        try {
            authInfo = binder.getMyAuthInfo(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getMyAuthInfo RemoteException:" + e.getMessage());
        }
        if (TextUtils.isEmpty(authInfo)) {
            LogUtil.e(TAG, "getMyAuthInfo: authInfo is empty");
            return null;
        }
        try {
            jsobj = new JSONObject(authInfo);
        } catch (JSONException ex) {
            LogUtil.e(TAG, "getMyAuthInfo: " + ex.getMessage());
            return null;
        }
        return jsobj;
    }

    /**
     * Open channel
     *
     * @param peerAuthInfo peer authentication information
     * @param verifyCert string Certificate fingerprint
     * @return number Less than 0 fails Greater than or equal to 0 Success
     */
    public long openChannel(JSONObject peerAuthInfo, String verifyCert) {
        // Sends the bus name, not the package name, with the peer info serialised through
        // toString. The result is a channel id of 0 or more, the remote negative code, or -1 on
        // local failure or RemoteException.
        if (TextUtils.isEmpty(busName) || peerAuthInfo == null
            || TextUtils.isEmpty(verifyCert)) {
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId = -1;
        try {
            String jsonStr = peerAuthInfo.toString();
            channelId = binder.openAuthChannel(busName, jsonStr, verifyCert);
            if (channelId < 0) { // fail <0; success >=0;
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        return channelId;
    }

    /**
     * Open channel
     *
     * @param connAddr ConnectAddr
     * @return number Less than 0 fails Greater than or equal to 0 Success
     */
    public long openChannel(ConnectAddr connAddr, String verifyCert,
                            String connType) {
        // connType only has to be non-null and may be empty, while verifyCert must be non-empty.
        if (TextUtils.isEmpty(busName) || connAddr == null
            || TextUtils.isEmpty(verifyCert) || connType == null) {
            LogUtil.e(TAG, "openChannelEx: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannelEx: binder is null");
            return -1;
        }
        long channelId = -1;
        try {
            channelId = binder.openAuthChannelEx(busName, connAddr,
                    verifyCert, connType);
            if (channelId < 0) { // fail <0; success >=0;
                LogUtil.e(TAG, "openChannelEx failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "openChannelEx RemoteException:" + e.getMessage());
        }
        return channelId;
    }

    /**
     * Message sending
     *
     * @param channelId number the value returned when createa channel
     * @param msg The content of the message
     * @return number Less than 0 fails Greater than or equal to 0 Success
     */
    public int sendMsg(long channelId, byte msg[]) {
        // Rejects negative ids and null or zero-length messages locally. For example, channel 3
        // with an empty array returns -1 without any IPC call.
        if (TextUtils.isEmpty(pkgName) || channelId < 0 || msg == null
                || msg.length == 0) {
            LogUtil.e(TAG, "sendMsg: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendMsg: binder is null");
            return -1;
        }
        int ret = -1;
        try {
            ret = binder.sendAuthMsg(pkgName, channelId, msg);
            if (ret < 0) {
                LogUtil.e(TAG, "sendMsg: ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendMsg:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Close channel
     *
     * @param channelId number the value returned when createa channel
     * @return number Less than 0 fails Greater than or equal to 0 Success
     */
    public int closeChannel(long channelId) {
        // Also called by AuthChannelListener when no user listener is set, so a channel is never
        // left open without a consumer.
        if (TextUtils.isEmpty(pkgName) || channelId < 0) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        int ret = -1;
        try {
            ret = binder.closeAuthChannel(pkgName, channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeChannel: ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeChannel:" + e.getMessage());
        }
        // don't clean()
        return ret;
    }

    /**
     * Set the channel permission verification result
     *
     * @param channelId number
     * @param authResult bytes authentication result
     * @return number Less than 0 fails Greater than or equal to 0 Success
     */
    public int setAuthResult(long channelId, byte []authResult) {
        // An empty authResult array is accepted here, unlike sendMsg, which rejects an empty
        // message.
        if (TextUtils.isEmpty(pkgName) || channelId < 0 || authResult == null) {
            LogUtil.e(TAG, "setAuthResult: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setAuthResult: binder is null");
            return -1;
        }
        int ret = -1;
        try {
            ret = binder.setAuthResult(pkgName, channelId, authResult);
            if (ret < 0) {
                LogUtil.e(TAG, "setAuthResult: ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAuthResult:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Total lookup budget and per-poll pause, both in milliseconds.
     */
    private static final long GET_SERVICE_TIMEOUT_MS = 5000L;
    private static final long GET_SERVICE_SLEEP_MS = 500L;

    private IBinder getServiceFromManager(String name) {
        LogUtil.i(TAG, "getServiceFromManager: " + name);
        IBinder service = null;
        try {
            // Calls getService to obtain a service tool class from serviceManager
            Method getService = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            // The deadline uses the uptime clock, so wall-clock changes cannot stretch or cut the
            // wait.
            long timeout = SystemClock.uptimeMillis() + GET_SERVICE_TIMEOUT_MS;
            // Keep polling until the service is found or the timeout elapses
            while (true) {
                Object serviceName = getService.invoke(null, name);
                if (serviceName instanceof IBinder) {
                    service = (IBinder) serviceName;
                    break;
                }
                // This is the time still remaining despite the name. With 300 ms left, the loop
                // sleeps 300 ms, does one last lookup, then exits because nothing remains.
                long elapsedTime = timeout - SystemClock.uptimeMillis();
                if (elapsedTime <= 0L) {
                    break;
                }
                if (elapsedTime > GET_SERVICE_SLEEP_MS) {
                    SystemClock.sleep(GET_SERVICE_SLEEP_MS);
                } else {
                    SystemClock.sleep(elapsedTime);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + name
                    + " service from ServiceManager, reason: "
                    + e.getMessage());
        }
        // Null covers both a timeout and a reflection failure.
        if (service == null) {
            LogUtil.e(TAG, "Can not find " + name + " from ServiceManager");
            return null;
        }
        return service;
    }

    /**
     * A fresh recipient is linked on each call. If the binder is already dead, linkToDeath throws
     * RemoteException, which is logged while dataBus is kept.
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
     * The binder throws NoSuchElementException when the recipient is not linked. In that case
     * death is not reset here and is replaced on the next linkToDeath.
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
        } catch (NoSuchElementException e) {
            LogUtil.w(TAG, "death recipient is already released");
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Runs on a binder thread. Reinit comes first, so that when onServiceDied fires the user can
     * call methods on the new binder if rebinding worked.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            LogUtil.i(TAG, "binderDied: " + DATABUS_SERVICE_NAME);
            if (instance != null) {
                instance.reinit();
            }
            if (userListener != null) {
                userListener.onServiceDied();
            }
        }
    }

    /**
     * Receives IPC callbacks from the bus and forwards them to userListener.
     */
    private class AuthChannelListener extends IAuthChannelListener.Stub {
        @Override
        public void onChannelOpened(long channelid, String pkgname,
                String sinkName, boolean isServer) {
            // A local copy avoids a null dereference if removeListener clears the field between
            // the check and the call.
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onChannelOpened(channelid, pkgname, sinkName,
                        isServer);
            } else {
                // With no consumer for the channel, it is closed rather than left open.
                closeChannel(channelid);
            }
        }

        @Override
        public void onMsgReceived(long channelid, byte[] msgdata) {
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onMsgReceived(channelid, msgdata);
            } else {
                closeChannel(channelid);
            }
        }

        @Override
        public void onChannelClosed(long channelid, String sinkname) {
            // Closed notifications need no fallback, so with no listener they are simply dropped.
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onChannelClosed(channelid, sinkname);
            }
        }
    }
}

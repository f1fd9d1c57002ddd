/*
 * Manages TCP data-bus sessions for one bus name: it reaches a remote data-bus service over
 * binder, keeps the open sessions, and runs one poll thread that hands readable sessions to an
 * ISessionCallback. init creates a control pipe, gets the service binder (a bound connection or a
 * ServiceManager lookup), registers a death link and, in server mode, a listener through which the
 * service delivers accepted sessions, then starts the poll thread. Sessions live in two maps under
 * one read-write lock: fdMap holds every session by descriptor, and openMap holds locally opened
 * ones by a composite key. Adding or closing a session writes a wake-up byte into the control pipe
 * so the thread rebuilds its poll list. clean writes a shut-down byte, joins the thread, closes
 * the pipe, closes all sessions and unregisters from the bus.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TcpSessionManager implements ISessionManager {
    /**
     * Each control message is exactly one byte, written and read one at a time through the control
     * pipe.
     */
    private static final int BYTE_LEN = 1;

    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";

    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    /**
     * Milliseconds that bindBusServiceSync waits for the service connection before giving up.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 3000;

    /**
     * Milliseconds that clean waits for the poll thread to exit after sending the shut-down byte.
     */
    private static final int MAX_THREAD_JOIN_TIMEOUT = 3000;

    /**
     * Core and maximum thread counts of the executor that bindService uses to deliver connection
     * callbacks.
     */
    private static final int MAX_THREAD_NUM = 16;

    private static final int MIN_THREAD_NUM = 1;

    private static final byte CTRL_RESERVED = 0;

    private static final byte CTRL_SHUT_DOWN = 1;

    private static final byte CTRL_WAKE_UP = 2;

    private static final String PACKAGE_NAME = "com.hihonor.nearby";

    /**
     * Each byte's value equals its index, so writing one byte at offset CTRL_SHUT_DOWN (1) sends
     * the value 1, and offset CTRL_WAKE_UP (2) sends the value 2.
     */
    private static final byte[] CTRL_SIGS = new byte[] { CTRL_RESERVED, CTRL_SHUT_DOWN, CTRL_WAKE_UP };

    private static final String TAG = "TcpSessionManager";

    /**
     * Opened by handleServiceConnected and closed by bindBusServiceSync before and after it waits,
     * so only a connection that arrives during the wait releases it.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);

    /**
     * SessionManager context.
     */
    private Context context;

    /**
     * DataBus Name.
     */
    private String busName;

    /** DataBus is set server or client. */
    private boolean asServer;

    /** Transport Protocol type. */
    private ProtocolType protocolType;

    /** data bus service binder. */
    private IDataBus dataBus;

    /** monitor data bus service. */
    private ServiceDeathRecipient death;

    /** dataBus listener. */
    private DataBusListener dataBusListener;

    /** communication callback. */
    private ISessionCallback callback;

    /** info read after selected. */
    private ParcelFileDescriptor[] ctrlPipe;

    /** select read and write thread. pointer point to TCP session select thread. **/
    private SessionSelectThread selectThread;

    /** channel select status. **/
    private ServiceStatus status;

    /**
     * When non-null, connect and disconnect events are passed to this listener and the manager
     * neither rebinds nor reinitializes on its own.
     */
    private ServiceBindListener bindListerner;

    /**
     * Serializes init and clean so the pipe, poll thread and callback are set up and torn down as
     * one unit.
     */
    private final Object statusLock;

    /**
     * Created lazily by bindBusService and dropped by unbindBusService, so the next bind gets a
     * fresh connection.
     */
    private ServiceConnection serviceConn;

    /* thread pool used to bind service asynchronously */
    private ThreadPoolExecutor threadPool;

    /**
     * False only after an automatic rebind following a disconnect, so the next connection
     * reinitializes the bus; a bind requested by a caller sets it true and leaves init to that
     * caller.
     */
    private AtomicBoolean isUserBindOpt;

    /**
     * file descriptor map.
     * This map uses FileDscriptor as their keys.
     * This map is used in the session select thread.
     */
    private Map<FileDescriptor, TcpSession> fdMap = new HashMap<>();

    /**
     * Communication session map.
     * This map uses deviceId+groupId+busName as their keys.
     * it include all open session.
     */
    private Map<String, TcpSession> openMap = new HashMap<>();

    /**
     * Guards both fdMap and openMap; the poll thread takes the read side, while adding and
     * removing sessions takes the write side.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private final Lock readLock = rwLock.readLock();

    private final Lock writeLock = rwLock.writeLock();

    private final ReentrantLock deathRecipientLock = new ReentrantLock();

    /**
     * Guards dataBus, serviceConn, threadPool and dataBusListener; it is reentrant, so methods
     * that hold it can call bindBusService, which locks it again.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();

    /**
     * Constructor.
     *
     * @param context     Context.
     * @param busName     Data bus name.
     * @param bindListerner if not set, bind one key and auto reinit when abnormal disconnect.
     *                      can also set, you need to init by yourself.
     * @param asServer    whether data bus as server or not.
     */
    public TcpSessionManager(Context context, String busName, boolean asServer, ProtocolType protocolType, ServiceBindListener bindListerner) {
        this.context = context;
        this.busName = busName;
        this.asServer = asServer;
        this.protocolType = protocolType;
        this.dataBus = null;
        this.death = null;
        this.dataBusListener = null;
        this.callback = null;
        this.ctrlPipe = null;
        this.selectThread = null;
        this.status = ServiceStatus.INITIALIZED;
        this.bindListerner = bindListerner;
        this.statusLock = new Object();
        this.serviceConn = null;
        this.threadPool = null;
        // Starts true so that the first connection from a caller's bind does not trigger an
        // automatic init.
        this.isUserBindOpt = new AtomicBoolean(true);
    }

    /**
     * Get service registered in ServiceManager.
     * This api is a hidden function from system..
     * We use reflection to get DataBus Service IBinder.
     *
     * @param serviceName Service name.
     * @return Service IBinder.
     */
    private static IBinder getServiceFromManager(String serviceName) {
        // Calls the hidden ServiceManager.getService through reflection; any reflection failure or
        // an unregistered name yields null.
        IBinder service = null;
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            Object obj = method.invoke(clazz.newInstance(), serviceName);
            if (obj instanceof IBinder) {
                service = (IBinder) obj;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
            | IllegalAccessException | ClassNotFoundException exception) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: "
                + exception.getMessage());
        }

        // Both a failed lookup and a missing service end here with null, which initDataBus turns
        // into a failed init.
        if (service == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }

        return service;
    }

    /**
     * Builds the callbacks for bindService; they run on threadPool, not on the thread that
     * requested the bind.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " connected -- " + busName);
                handleServiceConnected(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " disconnected -- " + busName);
                if (bindListerner != null) {
                    bindListerner.onServiceDisconnected();
                } else {
                    // dataBus must be cleared before rebinding, because bindBusService returns
                    // early while dataBus is set; the false argument marks this bind as automatic
                    // so the next connect reinitializes.
                    dataBusLock.lock();
                    try {
                        dataBus = null;
                        bindBusService(false);
                    } finally {
                        dataBusLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Stores the new binder, releases any waiter in bindBusServiceSync, then passes the event to
     * bindListerner or, after an automatic rebind, runs initDataBus again.
     */
    private void handleServiceConnected(IBinder iBinder) {
        dataBusLock.lock();
        try {
            dataBus = IDataBus.Stub.asInterface(iBinder);
        } finally {
            dataBusLock.unlock();
        }

        if (bindCv != null) {
            bindCv.open();
        }

        if (bindListerner != null) {
            bindListerner.onServiceConnected();
        } else {
            // After a bind requested by a caller, that caller is expected to call init, so nothing
            // more is done here.
            if (isUserBindOpt.get()) {
                Log.i(TAG, "is user bind opt " + busName);
                return;
            }

            // Resetting to INITIALIZED stops initDataBus from returning early at its STARTED
            // check, so the death link and server listener are registered again with the new
            // service instance.
            synchronized (statusLock) {
                status = ServiceStatus.INITIALIZED;
            }

            if (initDataBus() == false) {
                Log.e(TAG, "reinit data bus failed " + busName);
            }
            Log.i(TAG, "reinit data bus successfully " + busName);
            // Resets the flag so a later connection is not treated as an automatic rebind unless
            // onServiceDisconnected clears it again.
            isUserBindOpt.set(true);
        }
    }

    /**
     * Returns false for a null callback and true at once when already STARTED. The pipe is created
     * before initDataBus so that clean can close it on failure, and the poll thread starts last
     * because its loop exits as soon as the pipe is invalid.
     */
    @Override
    public boolean init(ISessionCallback callback) {
        if (callback == null) {
            Log.e(TAG, "bad callback param");
            return false;
        }

        /* lock to synchronize much client calls. */
        synchronized (statusLock) {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "Session Manager is already inited " + this.busName);
                return true;
            }

            /* config ctrl pipe. */
            this.callback = callback;
            try {
                // createPipe returns a read end at index 0, which the poll thread watches, and a
                // write end at index 1, which clean and wakeupSessionListener write to.
                this.ctrlPipe = ParcelFileDescriptor.createPipe();
            }
            catch (IOException e) {
                Log.e(TAG, "Failed to create control pipe");
                return false;
            }

            /* enable data bus service. */
            if (initDataBus() == false) {
                // Closes the pipe that was just created, empties both maps, sets status to CLEANED
                // and drops the callback, which leaves the manager ready for another init.
                clean();
                return false;
            }

            /* start session select thread. */
            if (selectThread == null) {
                selectThread = new SessionSelectThread();
                selectThread.start();
            }

            Log.i(TAG, "DataBus started: " + this.busName);
            return true;
        }
    }

    /**
     * Uses the binder from a bound connection if one exists; otherwise it falls back to a
     * ServiceManager lookup. status becomes STARTED only when every step succeeds, so a failed
     * attempt can be retried.
     */
    private boolean initDataBus() {
        dataBusLock.lock();
        try {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "initDataBus: already inited " + busName);
                return true;
            }

            /* initialize binder communication. */
            if (dataBus == null) {
                dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
                if (dataBus == null) {
                    Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                    return false;
                }
            }

            // The death link is made in both client and server mode, so the callback hears of
            // service death either way.
            Log.i(TAG, "linkToDeath: ServiceBus - " + busName);
            /* register service death listener. */
            linkToDeath();

            /* register dataBus listener. */
            if (this.asServer) {
                // Only a server registers a listener; through it the service delivers sessions
                // from remote clients, and a negative createDataBus result counts as failure.
                try {
                    if (this.dataBus == null) {
                        Log.e(TAG, "dataBus binder has been released -- " + busName);
                        return false;
                    }
                    this.dataBusListener = new DataBusListener(this);
                    if (this.dataBus.createDataBus(this.busName, this.dataBusListener) < 0) {
                        Log.e(TAG, "Failed to create databus " + busName);
                        return false;
                    }
                }
                catch (RemoteException e) {
                    Log.e(TAG, "RemoteException: failed to create databus " + busName + e.getMessage());
                    return false;
                }
            }

            status = ServiceStatus.STARTED;
            return true;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * After clean the callback is null, so a service death that arrives then is ignored.
     */
    private void onServiceDied() {
        if (callback != null) {
            callback.onServiceDied();
        }
    }

    @Override
    public void bindBusService() {
        bindBusService(true);
    }

    /**
     * Does nothing while a binder is held. Otherwise it binds with an explicit package from
     * NearbyBindUtils and creates the connection and executor on first use; a null context only
     * logs.
     */
    private void bindBusService(boolean isUserOpt) {
        dataBusLock.lock();
        try {
            if(dataBus != null) {
                Log.i(TAG, busName + " has been bound the data bus service successfully");
                return;
            }

            // bind with an explicit package
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            String packageName = NearbyBindUtils.getPackageName(this.context);
            intent.setPackage(packageName);
            if (context != null) {
                if (serviceConn == null) {
                    Log.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }

                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM, 30, TimeUnit.SECONDS,
                        new SynchronousQueue<>());
                }

                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);
                // Records whether this bind was requested by a caller (true) or is an automatic
                // rebind after a disconnect (false).
                isUserBindOpt.set(isUserOpt);
            } else {
                Log.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Returns true at once when already bound. Otherwise it blocks on bindCv for at most
     * MAX_SVC_BIND_TIMEOUT ms, returning earlier if handleServiceConnected opens it, and reports
     * whether dataBus was set by then.
     */
    @Override
    public boolean bindBusServiceSync() {
        // Closing first discards an open left by an earlier connection, so the wait below cannot
        // return early on a stale signal.
        bindCv.close();
        bindBusService();

        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        /* wait bind result. */
        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        // Closing again leaves the condition closed for the next synchronous bind, whether the
        // wait ended by a connection or by timeout.
        bindCv.close();

        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        Log.e(TAG, "can not bind data bus service in " + MAX_SVC_BIND_TIMEOUT + " milliseconds");

        return false;
    }

    @Override
    public void unbindBusService() {
        /* clean device. */
        clean();

        // clean runs first so sessions and the bus registration are released while the binder is
        // still usable; the unbind itself happens only when a binder, context and connection all
        // exist.
        dataBusLock.lock();
        try {
            if (this.dataBus != null && this.context != null && this.serviceConn != null) {
                context.unbindService(this.serviceConn);
                this.dataBus = null;
            } else {
                Log.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }

            if (this.threadPool != null) {
                // shutdownNow stops the callback executor, and nulling it makes the next
                // bindBusService create a new one.
                this.threadPool.shutdownNow();
                this.threadPool = null;
            }

            if (this.serviceConn != null) {
                Log.v(TAG, "release service connection");
                this.serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    @Override
    public void clean() {
        /* lock to synchronize much client calls. */
        synchronized (statusLock) {
            // The pipe check doubles as a "was init completed" test: without a pipe there is no
            // poll thread to stop, but the maps, bus registration and callback are still released
            // below.
            if (isValidCtrlPipe()) {
                /* stop select read and write thread. */
                try {
                    // Sends the value 1 so the poll thread breaks out of its loop once it reads
                    // it.
                    int ret = Os.write(ctrlPipe[1].getFileDescriptor(), CTRL_SIGS, CTRL_SHUT_DOWN, BYTE_LEN);
                    if (ret != BYTE_LEN) {
                        Log.e(TAG, "Failed to write pipe");
                    }
                }
                catch (ErrnoException | InterruptedIOException e) {
                    Log.e(TAG, "Failed to write CTRL_SHUT_DOWN to ctrlPipe");
                }

                /* wait for select thread terminate. */
                try {
                    if (selectThread != null) {
                        selectThread.join(MAX_THREAD_JOIN_TIMEOUT);
                    }
                }
                catch (InterruptedException e) {
                    Log.e(TAG, "Failed to join the selectThread");
                } finally {
                    // Cleared even when the join times out or is interrupted, so a later init
                    // always starts a new thread.
                    selectThread = null;
                }

                /* close pipes. */
                try {
                    // The pipe is closed only after the thread has been told to stop and joined,
                    // so the thread is not left polling or reading descriptors that have been
                    // closed under it.
                    ctrlPipe[0].close();
                    ctrlPipe[1].close();
                }
                catch (IOException exception) {
                    Log.e(TAG, "Failed to close ctrlPipe: " + exception.getMessage());
                } finally {
                    ctrlPipe[0] = null;
                    ctrlPipe[1] = null;
                    ctrlPipe = null;
                }
            }

            /* clean and release all communication sessions in map. */
            cleanSessionMaps();

            /* clean data bus binder. */
            closeBusService();

            /* release callback. */
            callback = null;
        }
    }

    /**
     * Clean and release all communication sessions in map.
     */
    private void cleanSessionMaps() {
        // Every openMap entry was also put into fdMap by addSession, so closing the fdMap values
        // closes each session exactly once.
        writeLock.lock();
        try {
            openMap.clear();
            for (TcpSession session : fdMap.values()) {
                session.close();
            }
            fdMap.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Close Data Bus Service.
     */
    private void closeBusService() {
        // removeDataBus runs only when a listener was registered, which means server mode; dataBus
        // itself is kept so a later init can reuse the binding.
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                /* unregister death listener. */
                unlinkToDeath();

                if (dataBusListener != null) {
                    /* unregister dataBus listener. */
                    try {
                        this.dataBus.removeDataBus(this.busName, this.dataBusListener);
                    }
                    catch (RemoteException e) {
                        Log.e(TAG, "RemoteException: failed to release bus, busName: " + busName + e.getMessage());
                    } finally {
                        dataBusListener = null;
                    }
                }
            }
        } finally {
            dataBusLock.unlock();
        }

        Log.v(TAG, "DataBus cleaned: " + this.busName);

        // Marks the manager CLEANED even if no binder was held, so a later init goes through
        // initDataBus again.
        status = ServiceStatus.CLEANED;
    }

    @Override
    public String getBusName() {
        return this.busName;
    }

    @Override
    public ISession openSession(String deviceId, String localBDAddr) {
        return openSession(deviceId, localBDAddr, this.busName, 0);
    }

    @Override
    public ISession openSession(String deviceId, String localBDAddr, int routeType) {
        return openSession(deviceId, localBDAddr, this.busName, routeType);
    }

    @Override
    public ISession openSession(String deviceId, String localBDAddr, String busName) {
        return openSession(deviceId, localBDAddr, busName, 0);
    }

    /**
     * Only routeType 0 and 1 are accepted; any other value returns null before any lookup. A live
     * session already stored under the key is returned instead of opening a new one.
     */
    @Override
    public ISession openSession(String deviceId, String localBDAddr, String busName, int routeType) {
        // Example: routeType 2 or -1 returns null at once.
        if (routeType < 0 || routeType > 1) {
            return null;
        }

        /* search in open map. */
        TcpSession session = getSession(deviceId + localBDAddr + busName);
        // The key is the plain concatenation deviceId + localBDAddr + busName, for example "dev1"
        // + "addr" + "bus" gives "dev1addrbus".
        if (session != null && session.isAlive() == true) {
            Log.v(TAG, "found session in openMap");
            return session;
        }
        if (session != null) {
            // A stored session that is no longer alive is released first, which removes it from
            // both maps and wakes the poll thread, so the open below can replace it.
            closeSession(session);
        }

        /* open data bus session. */
        dataBusLock.lock();
        session = null;
        try {
            // With no binder, session stays null and the method returns null below.
            if (dataBus != null)
                session = this.dataBus.openSession(busName, deviceId, localBDAddr);
        }
        catch (RemoteException e) {
            Log.e(TAG, "openSession exception: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }

        /* check session is connected. */
        if (session == null) {
            Log.e(TAG, "open data bus return null, " + busName);
            return null;
        }

        /* add session to our map. */
        if (addSession(session, true, false) == false) {
            // When another session already holds this key, addSession returns false; this new
            // session is closed and whatever openMap now holds for the key is returned in its
            // place.
            String key = session.getDeviceId() + session.getGroupId() + session.getBusName();
            session.close();
            session = getSession(key);
        }

        if (session == null) {
            Log.e(TAG, "session is null " + busName);
        } else {
            Log.i(TAG, "session opened " + session.toString());
        }

        return session;
    }

    /**
     * Takes only the read lock, so lookups can run alongside the poll thread's own reads.
     */
    private TcpSession getSession(String key) {
        readLock.lock();
        try {
            return openMap.get(key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns -1 when no binder is held or the remote call throws; otherwise it returns the
     * service's result unchanged.
     */
    @Override
    public int flushDevice(String deviceId, boolean bFlush) {
        int ret = -1;
        dataBusLock.lock();
        try {
            if (dataBus != null)
                ret = this.dataBus.flushDevice(deviceId, bFlush);
        }
        catch (RemoteException e) {
            Log.e(TAG, "RemoteException: Failed to flush device status, reason: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
        return ret;
    }

    @Override
    public void closeSessionByDeviceId(String deviceId) {
        if (deviceId == null) {
            return;
        }

        // Matching sessions are collected under the read lock and closed after releasing it,
        // because closeSession needs the write lock and a ReentrantReadWriteLock cannot upgrade a
        // held read lock to a write lock.
        ArrayList<ISession> sessions = new ArrayList<ISession>();
        readLock.lock();
        try {
            for (ISession session : fdMap.values()) {
                if (session != null && session.getDeviceId().equals(deviceId)) {
                    sessions.add(session);
                }
            }
        } finally {
            readLock.unlock();
        }

        for (ISession session : sessions) {
            closeSession(session);
        }
    }

    @Override
    public boolean closeSession(ISession session) {
        return releaseSession(session, true);
    }

    /**
     * Acts only if fdMap held this exact object for its descriptor; otherwise it returns false.
     * Accepted sessions are never in openMap, so only opened ones are removed there. The poll
     * thread passes wakeUp false because it rebuilds its poll list on its next pass anyway.
     */
    private boolean releaseSession(ISession session, boolean wakeUp) {
        if (session == null) {
            return false;
        }

        boolean ret = false;
        boolean isFailed = false;
        writeLock.lock();
        try {
            /* remove session from open map. */
            TcpSession findSession = fdMap.remove(session.getFileDescriptor());
            // This is an identity comparison, not equals, so only the instance stored in the map
            // is closed here.
            if (findSession == session) {
                if (session.isAccepted() == false) {
                    String key = session.getDeviceId() + session.getGroupId() + session.getBusName();
                    openMap.remove(key);
                }
                reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", findSession);
                findSession.close();
                isFailed = findSession.hasFailure();
                ret = true;
            }
        } finally {
            writeLock.unlock();
        }

        // When a wake-up is requested, the result becomes whether the control-pipe write
        // succeeded.
        if (ret && wakeUp) {
            ret = wakeupSessionListener();
        }

        /* update databus status. */
        if (isFailed == true) {
            // A session that recorded a failure makes the service flush the device status with
            // false, outside the map lock.
            String deviceId = session.getDeviceId();
            if (deviceId != null) {
                flushDevice(deviceId, false);
            }
        }

        Log.i(TAG, "session released " + session.toString());
        return ret;
    }

    /**
     * Runs on the binder thread that delivers onAcceptDataBus; the callback can reject the
     * session, and an accepted one goes into fdMap only, so it is never matched by openSession.
     */
    private boolean acceptSession(TcpSession session) {
        if (callback != null && callback.onNewClient(session) == false) {
            Log.e(TAG, "onNewClient failed: rejected by server");
            return false;
        }

        return addSession(session, true, true);
    }

    /**
     * single write lock!!! Careful dead-lock.
     *
     * @param session The new session
     * @param addToMap Whether to wake up the session select thread.
     * @param isAccepted Whether session is accepted.
     * @return Is add session success.
     */
    private boolean addSession(TcpSession session, boolean addToMap, boolean isAccepted) {
        // Locally opened sessions go into both maps unless the key is taken, in which case false
        // is returned and nothing is stored. Accepted sessions are put into fdMap only and
        // overwrite any entry with the same descriptor.
        if (session == null) {
            return false;
        }

        String busName = session.getBusName();
        String deviceId = session.getDeviceId();
        String localBd = session.getGroupId();
        // Same key format as openSession builds, but here taken from the session's own getters,
        // with getGroupId in the middle position.
        String key = deviceId + localBd + busName;

        /* add session to open map and fd map.  */
        boolean ret = true;
        writeLock.lock();
        try {
            if (isAccepted == false) {
                TcpSession findSession = openMap.get(key);
                if (findSession == null) {
                    Log.i(TAG, "Add session to openMap, " + session.toString());
                    openMap.put(key, session);
                    fdMap.put(session.getFileDescriptor(), session);
                } else {
                    ret = false;
                }
            } else {
                /* accept new client session. */
                fdMap.put(session.getFileDescriptor(), session);
            }
        } finally {
            writeLock.unlock();
        }

        /* wake up session select thread. */
        if (ret && addToMap) {
            // The wake-up is sent after the write lock is released, so the poll thread can take
            // the read lock and include the new descriptor in its next poll.
            ret = wakeupSessionListener();
        }

        // The open event is logged only for sessions that were stored and, when requested,
        // announced to the poll thread.
        if (ret) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }

        return ret;
    }

    /**
     * A pipe array with an empty or null end is discarded by setting ctrlPipe to null, so every
     * later check, including the poll loop's, fails fast.
     */
    private boolean isValidCtrlPipe() {
        if (ctrlPipe == null) {
            Log.e(TAG, "ctrlPipe has been released");
            return false;
        }

        if (ctrlPipe.length == 0 || ctrlPipe[0] == null || ctrlPipe[1] == null) {
            Log.e(TAG, "ctrlPipe occurs some error in read/write pipe");
            this.ctrlPipe = null;
            return false;
        }
        return true;
    }

    /**
     * Writes the value 2 to the pipe; the poll thread treats any byte other than 1 as a wake-up
     * and simply rebuilds its poll list.
     */
    private boolean wakeupSessionListener() {
        if (isValidCtrlPipe() == false) {
            return false;
        }

        try {
            Os.write(ctrlPipe[1].getFileDescriptor(), CTRL_SIGS, CTRL_WAKE_UP, BYTE_LEN);
        }
        catch (ErrnoException | InterruptedIOException e) {
            Log.e(TAG, "Failed to write CTRL_WAKE_UP to ctrlPipe");
            return false;
        }

        return true;
    }

    private void linkToDeath() {
        deathRecipientLock.lock();
        try {
            if (death != null) {
                death = null;
            }

            // A new recipient is created on every call and linked with flags 0; unlinkToDeath
            // later uses whichever one is stored in death.
            death = new ServiceDeathRecipient();
            if (this.dataBus != null) {
                this.dataBus.asBinder().linkToDeath(death, 0);
            }
        }
        catch (RemoteException exception) {
            Log.e(TAG, "Failed to link to death, error: " + exception.getMessage());
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * Unregister service death listener.
     */
    private void unlinkToDeath() {
        // Binder throws NoSuchElementException when the recipient is not linked, so that case is
        // only logged as a warning.
        deathRecipientLock.lock();
        try {
            if (death != null) {
                if (this.dataBus != null) {
                    this.dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        }
        catch (NoSuchElementException e) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * Logs one space-separated key=value line per open or close, with protocol always TCP and
     * accept given as 1 for accepted sessions and 0 for locally opened ones.
     */
    private void reportDubai(String tag, TcpSession session) {
        HwLogEx.dubaid(tag, new StringBuilder()
                .append("uid=").append(android.os.Process.myUid())
                .append(" pid=").append(android.os.Process.myPid())
                .append(" handle=").append(session.getHandle())
                .append(" busName=").append(session.getBusName())
                .append(" protocol=").append("TCP")
                .append(" route=").append(session.getRouteType())
                .append(" accept=").append(session.isAccepted() ? 1 : 0)
                .toString());
    }

    /**
     * Each pass rebuilds the poll list from fdMap, blocks in poll, then handles the control pipe
     * first. The value 1 ends the thread, and any other byte just loops. When both the pipe and
     * session descriptors are ready at once, data waits one pass; because poll is level-triggered,
     * it returns at once on the next pass with that data still readable.
     */
    private class SessionSelectThread extends java.lang.Thread {
        private StructPollfd[] pollFDs;

        SessionSelectThread() {
            pollFDs = null;
        }

        public void run() {
            while (initPollList()) {
                // Wait for input.
                try {
                    // A timeout of -1 blocks with no limit; an ErrnoException such as an
                    // interrupted call just starts the next pass.
                    Os.poll(pollFDs, -1);
                }
                catch (ErrnoException exception) {
                    Log.v(TAG, "poll pollFDs exception " + exception.getMessage());
                    continue;
                }

                /* check if ctrlPipe is readyed, input sig to another status. */
                if ((pollFDs[0].revents & (OsConstants.POLLIN | OsConstants.POLLERR)) != 0) {
                    // A closed or invalid pipe means clean has torn things down, so the thread
                    // exits instead of waiting for a shut-down byte.
                    try {
                        if (isValidCtrlPipe()) {
                            byte[] data = new byte[1];
                            // A read that returns anything other than one byte starts a new pass
                            // without acting on the data.
                            if (Os.read(ctrlPipe[0].getFileDescriptor(), data, 0, BYTE_LEN) !=
                                BYTE_LEN) {
                                continue;
                            }

                            if (data[0] == CTRL_SHUT_DOWN) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    catch (ErrnoException | InterruptedIOException e) {
                        Log.v(TAG, "Failed to read ctrlPipe: " + e.getMessage());
                        continue;
                    }
                } else {
                    processData();
                }
            }
        }

        /**
         * Clear old pollFDs which binding all session.
         *
         * @return Init success or failed.
         */
        private boolean initPollList() {
            if (isValidCtrlPipe() == false) {
                return false;
            }

            // The array has one slot more than fdMap; for example, three sessions give four
            // entries, with the control pipe's read end at index 0.
            readLock.lock();
            try {
                // Clear old session to start.
                pollFDs = new StructPollfd[fdMap.size() + 1];

                // Setup the first entry as the controller.
                pollFDs[0] = new StructPollfd();
                // Index 0 is always the control pipe's read end, which run checks before any
                // session descriptor.
                pollFDs[0].fd = ctrlPipe[0].getFileDescriptor();
                pollFDs[0].events = (short) OsConstants.POLLIN;

                int index = 1;
                for (FileDescriptor fd : fdMap.keySet()) {
                    pollFDs[index] = new StructPollfd();
                    pollFDs[index].fd = fd;
                    pollFDs[index].events = (short) OsConstants.POLLIN;
                    index++;
                }
            } finally {
                readLock.unlock();
            }
            return true;
        }

        /**
         * check if any session has data.
         */
        private void processData() {
            // Search to see what channel has data to read.
            ArrayList<ISession> sessions = new ArrayList<ISession>();
            // Ready sessions are collected under the read lock and their callbacks run after it is
            // released, because a false result leads to releaseSession, which needs the write
            // lock. POLLERR, POLLHUP and POLLNVAL also count as ready so a broken session reaches
            // the callback and can be dropped.
            readLock.lock();
            try {
                for (StructPollfd pollFD: pollFDs) {
                    if ((pollFD.revents & (OsConstants.POLLIN |
                        OsConstants.POLLERR |
                        OsConstants.POLLHUP |
                        OsConstants.POLLNVAL)) != 0) {
                        // The control pipe's descriptor is not a key in fdMap, so index 0 never
                        // yields a session here.
                        ISession session = fdMap.get(pollFD.fd);
                        if (session != null) {
                            sessions.add(session);
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }

            for (ISession session : sessions) {
                // A false result closes the session without a wake-up, since this thread rebuilds
                // its poll list on the next pass anyway.
                if (onDataAvailable(session) == false) {
                    releaseSession(session, false);
                }
            }
        }

        /**
         * Returns false when no callback is set, which makes processData release every ready
         * session.
         */
        private boolean onDataAvailable(ISession session) {
            if (callback != null) {
                return callback.onDataAvailable(session);
            }
            return false;
        }
    }

    /**
     * INITIALIZED after construction and before an automatic reinit, STARTED once initDataBus
     * succeeds, CLEANED after closeBusService.
     */
    enum ServiceStatus {
        INITIALIZED,
        STARTED,
        CLEANED
    }

    /**
     * Only passes the death on to the session callback; reconnecting in that case is not handled
     * here.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            onServiceDied();
        }
    }

    /**
     * Binder stub given to createDataBus in server mode; the service calls it when a remote client
     * connects to this bus.
     */
    private class DataBusListener extends IDataBusListener.Stub {
        private TcpSessionManager sessionManager;

        DataBusListener(TcpSessionManager newSessionManager) {
            this.sessionManager = newSessionManager;
        }

        /**
         * Returns 0 when the callback accepts the session and it is stored, and -1 when it is
         * rejected or could not be stored.
         */
        public int onAcceptDataBus(TcpSession session) {
            if (sessionManager != null && sessionManager.acceptSession(session)) {
                return 0;
            }
            return -1;
        }
    }
}

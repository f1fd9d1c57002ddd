/*
 * Runs a request/response remote-object protocol over sessions, keeping one instance per bus name
 * in a shared registry. getInstance creates or reuses an instance, and init registers it as a
 * session server; openSession then connects to the peer. transact sends a request packet and, when
 * the timeout is zero or more, blocks on a ResponseWaiter until processResponse hands it the reply
 * with the same sequence. Incoming bytes are framed by a 32-byte text header, buffered per session
 * in a DataCache and split into packets; requests run on the thread pool, go to the create, call,
 * static-call or release handlers, and their results are sent back as response packets.
 * Non-serializable arguments travel as RObjectStub entries held in objectMgr, a stub received from
 * the peer becomes an RObject proxy, and a per-bus allow-list guarded by one read/write lock
 * decides what checkApi lets through.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;
import com.hihonor.hwddmp.utils.CommonUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Passes itself as the listener in init, so every session callback below arrives on the instance
 * that registered the server.
 */
public class CtrlBus implements ISessionListener {
    private static final String TAG = "CtrlBus";

    /**
     * Fixed size of every packet header: the text "length,sequence,isResponse" right-aligned with
     * leading spaces to 32 bytes. For example, a 120-byte request at sequence 7 gives 21 spaces
     * followed by "120,7,false".
     */
    private static final int PACKET_HEADER_LEN = 32;

    /**
     * Minimum number of comma-separated parts a header must split into: length, sequence and the
     * response flag.
     */
    private static final int PACKET_HEADER_FIELD = 3;

    /**
     * Upper bound on pool threads; with the SynchronousQueue used in init no task is queued, so
     * once this many threads are busy execute throws RejectedExecutionException, which each caller
     * catches.
     */
    private static final int MAX_THREAD_NUM = 128;

    /**
     * Largest payload per packet (65536 bytes). It is checked on send against the ciphertext
     * length for the old bus and against plaintext plus encryption overhead for the new bus.
     */
    private static final int MAX_DATA_LEN = 64 * 1024;

    /**
     * Bus versions reported by Session.getBusVersion; sendPacket picks the framing path from them,
     * and isValidSessionName accepts an empty peer name only for version 1.
     */
    private static final int OLD_BUS_VERSION = 1;

    private static final int NEW_BUS_VERSION = 2;

    /**
     * Permission that checkPermission requires of a caller that is neither this process nor
     * white-listed.
     */
    private static final String BUS_SVC_BIND_PERMISSION = "com.hihonor.hwddmp.servicebus.BIND_SERVICE";

    // own session name; suffixed with the package name on first init when not a server
    private String myBusName;

    // peer session name
    private final String busName;

    /**
     * True when this instance serves busName itself; a client instead registers under busName plus
     * its package name, see init.
     */
    private final boolean asServer;

    private final String pkgName;

    /**
     * Set once createSessionServer succeeds and reset by clean, so init registers at most once
     * between cleans.
     */
    private final AtomicBoolean registeredToBus = new AtomicBoolean(false);

    /**
     * Guards the one-time package-name suffix on myBusName, so re-registering after clean reuses
     * the suffixed name instead of appending it twice.
     */
    private final AtomicBoolean isMyBusNameUpdated = new AtomicBoolean(false);

    private final Context context;

    /**
     * Stubs for local objects exported to peers, looked up by object or by handle. Null before
     * init and after clean, which is why every user checks it first.
     */
    private RObjectStubMgr objectMgr;

    /**
     * Proxies for remote objects that live on peers.
     */
    private RObjectMgr proxyMgr;

    /**
     * Pending ResponseWaiter entries that transact waits on until a response with their sequence
     * arrives.
     */
    private ResponseWaiterMgr taskMgr;

    /**
     * Runs request handlers and session clears off the session callback thread; created in init
     * and shut down in clean.
     */
    private ExecutorService threadPool;

    /**
     * Serializes init and clean so the managers, the pool and the server registration change
     * together.
     */
    private final Object initLock;

    /**
     * Serializes openSession calls on this instance.
     */
    private final Object openLock;

    // key: busName
    private static final Map<String, CtrlBus> BUS_MAP = new HashMap<>();

    // key: busName, value(map): key: class, value(set): executable
    private static final Map<String, Map<Class<?>, Set<Executable>>> API_MAP = new HashMap<>();

    /**
     * Bus names for which checkApi enforces the registered allow-list; names absent here pass
     * every check.
     */
    private static final Set<String> SECURE_SET = new HashSet<>();

    /**
     * One lock covers both API_MAP and SECURE_SET: registerApi and enableCheckApi write, checkApi
     * reads.
     */
    private static final ReadWriteLock API_MAP_LOCK = new ReentrantReadWriteLock();

    /**
     * Per-session receive buffer attached to the Session by getSessionCache. It holds the bytes of
     * packets that have not fully arrived between onDataAvailable calls.
     */
    private static class DataCache implements Session.IDataCache {
        // max packet header length + max packet data length
        byte[] buffer;

        /**
         * Number of valid bytes at the start of buffer; the next recv writes here, and consumed
         * packets are shifted out so unread data always starts at index 0.
         */
        int offset;

        DataCache(int bufferLen) {
            buffer = new byte[bufferLen];
            offset = 0;
        }
    }

    /**
     * Only stores configuration; the managers, the pool and the server registration are created
     * later by init, so an instance is unusable until init returns true.
     */
    private CtrlBus(Context context, String busName, boolean asServer) {
        this.pkgName = context.getPackageName();
        this.myBusName = busName;
        this.busName = busName;
        this.asServer = asServer;
        objectMgr = null;
        proxyMgr = null;
        taskMgr = null;
        threadPool = null;
        initLock = new Object();
        openLock = new Object();
        this.context = context;
        registeredToBus.set(false);

        Log.i(TAG, "Build CtrlBus: PkgName:" + pkgName + ", SessionName:" + myBusName + ", Server:" + asServer);
    }

    /**
     * Lazily creates each missing manager and the pool, then registers the session server if it is
     * not yet registered. Returns true when the instance is registered, whether from before or
     * now. Because it is idempotent, getInstance can call it on every lookup, and a failed
     * registration is retried on a later call.
     */
    private boolean init() {
        int rc;

        synchronized (initLock) {
            if (objectMgr == null) {
                Log.v(TAG, "new RObjectStubMgr");
                objectMgr = new RObjectStubMgr();
            }

            if (proxyMgr == null) {
                Log.v(TAG, "new RObjectMgr");
                proxyMgr = new RObjectMgr();
            }

            if (taskMgr == null) {
                Log.v(TAG, "new ResponseWaiterMgr");
                taskMgr = new ResponseWaiterMgr();
            }

            if (threadPool == null) {
                Log.v(TAG, "new ThreadPoolExecutor");
                // Two core threads, up to MAX_THREAD_NUM, with extra threads retiring after 60
                // idle seconds; SynchronousQueue hands each task straight to a thread instead of
                // queueing it.
                threadPool = new ThreadPoolExecutor(2, MAX_THREAD_NUM,
                        60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
            }

            boolean needRegister = registeredToBus.get();
            Log.v(TAG, "init, registeredToBus=" + needRegister);
            if (!needRegister) {
                // Client only, and only once. For example, busName "svc" in package "com.a"
                // registers as "svc.com.a", which the server's isValidSessionName accepts because
                // it starts with "svc".
                if (!(asServer || isMyBusNameUpdated.get())) {
                    myBusName = myBusName + "." + pkgName;
                    isMyBusNameUpdated.set(true);
                }

                // Passes this instance as the listener, so session callbacks for myBusName come
                // back to the methods below; rc 0 means success.
                rc = SessionService.createSessionServer(pkgName, myBusName, this);
                if (rc == 0) {
                    Log.i(TAG, "init, createSessionService SUCC, mySessionName: " + myBusName);
                    needRegister = true;
                    registeredToBus.set(true);
                } else {
                    Log.e(TAG, "init, createSessionService FAILED, mySessionName: " + myBusName);
                }
            }
            return needRegister;
        }
    }

    /**
     * Drops all managers and stops the pool, interrupting running handlers through shutdownNow,
     * then unregisters the server and clears registeredToBus so a later init starts over.
     * myBusName keeps its suffix, so init does not add it again.
     */
    private void clean() {
        Log.i(TAG, "clean, pkgName=" + pkgName + ", mySessionName=" + myBusName);
        synchronized (initLock) {
            objectMgr = null;
            proxyMgr = null;
            taskMgr = null;
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }

            if (myBusName != null) {
                SessionService.removeSessionServer(pkgName, myBusName);
                Log.i(TAG, "clean, removeSessionServer, mySessionName: " + myBusName);
                registeredToBus.set(false);
            }
        }
    }

    /**
     * Called from outside as well as from getInstance and removeInstance, which already hold the
     * BUS_MAP monitor; Java monitors are reentrant, so the nested synchronized block does not
     * deadlock.
     */
    static CtrlBus findInstance(String busName) {
        synchronized (BUS_MAP) {
            return BUS_MAP.get(busName);
        }
    }

    /**
     * Returns the cached instance for busName or creates one, then runs init every time. Returns
     * null when registration fails, but the instance stays in BUS_MAP, so the next call retries
     * init. asServer only takes effect when the instance is first created; later calls with a
     * different value get the existing instance.
     */
    public static CtrlBus getInstance(Context context, String busName, boolean asServer) {
        synchronized (BUS_MAP) {
            CtrlBus ctrlBus;
            ctrlBus = findInstance(busName);
            if (ctrlBus == null) {
                ctrlBus = new CtrlBus(context, busName, asServer);
                BUS_MAP.put(busName, ctrlBus);
            }
            if (!ctrlBus.init()) {
                Log.e(TAG, "CtrlBus.init fail");
                ctrlBus = null;
            }
            return ctrlBus;
        }
    }

    /**
     * Cleans the instance, unregisters it and drops it from the registry; an unknown name only
     * logs a warning.
     */
    static void removeInstance(String busName) {
        synchronized (BUS_MAP) {
            if (!BUS_MAP.containsKey(busName)) {
                Log.w(TAG, "service not exist: " + busName);
                return;
            }

            CtrlBus ctrlBus = findInstance(busName);
            if (ctrlBus != null) {
                ctrlBus.clean();
                BUS_MAP.remove(busName);
            }
        }
    }

    /**
     * Asks every registered instance to drop the stubs, proxies and pending waits tied to
     * deviceId. The registry lock is held so instances cannot be added or removed meanwhile.
     */
    static void clearCtrlBusByDeviceId(String deviceId) {
        synchronized (BUS_MAP) {
            Log.i(TAG, "clearCtrlBusByDeviceId BUS_MAP size=" + BUS_MAP.size());
            for (CtrlBus ctrlBus : BUS_MAP.values()) {
                ctrlBus.clearByDeviceId(deviceId);
            }
        }
    }

    /**
     * Opens a session from myBusName to the peer busName with bus version 2 while holding
     * openLock, and returns null on failure. The two arguments are package names passed straight
     * to SessionService.
     */
    Session openSession(String pkgName, String peerPkgName) {
        synchronized (openLock) {
            Log.i(TAG, "openSession, mySessionName:" + myBusName + ", peerSessionName:" + busName);
            final int SESSION_BUS_VERSION = 2;
            SessionAttribute sessionAttr = new SessionAttribute(SESSION_BUS_VERSION);
            int[] algorithm = new int[3];
            algorithm[0] = 1;
            algorithm[1] = 2;
            algorithm[2] = 4;
            sessionAttr.setAttribute(1, algorithm);
            Session session = SessionService.openSession(myBusName, busName,
                    pkgName, peerPkgName, sessionAttr);
            if (session == null) {
                Log.e(TAG, "open session failed");
                return null;
            }
            Log.i(TAG, "openSession SUCC, session:" + session.toString());
            return session;
        }
    }

    /**
     * Sends data as a request on session and returns the peer's reply status; a negative timeout
     * selects one-way mode and returns SUCC as soon as the send succeeds. Null data gives
     * INTERNALERR and a failed send gives TRANSFERERR. The sequence that the reply must carry
     * comes from the ResponseWaiter.
     */
    RStatus transact(Session session, String data, long timeout) {
        if (data == null) {
            return new RStatus(RStatus.Status.INTERNALERR);
        }

        ResponseWaiter task = new ResponseWaiter(session, timeout);
        long sequence = task.getSequence();
        boolean needReply = (timeout >= 0);
        // The waiter is registered before sending, so a reply processed on another thread right
        // after the send can still be matched by session and sequence.
        if (needReply) {
            taskMgr.addTask(task);
        }

        // Send and block both run inside the waiter's lock, and block is reached only after a
        // successful send.
        synchronized (task.getLock()) {
            boolean sendSucc = sendPacket(sequence, session, data, false);
            if (sendSucc) {
                // one way mode
                if (!needReply) {
                    Log.v(TAG, "one-way transact succ");
                    return new RStatus(RStatus.Status.SUCC);
                }

                // Afterwards the status is whatever the waiter holds, which is the reply's status
                // when processResponse matched it.
                task.block();

                RStatus reply = task.getStatus();
                Log.v(TAG, "received reply");
                return reply;
            }
        }
        Log.e(TAG, "send packet fail");
        // A failed send leaves no reply to wait for, so the registered waiter is removed here
        // instead of staying in taskMgr.
        if (needReply) {
            taskMgr.removeTask(sequence);
        }

        return new RStatus(RStatus.Status.TRANSFERERR);
    }

    /**
     * Both proxy methods do nothing when the proxy manager is absent, that is before init or after
     * clean.
     */
    void addProxy(RObject obj) {
        if (proxyMgr == null) {
            return;
        }
        proxyMgr.add(obj);
    }

    void deleteProxy(RObject obj) {
        if (proxyMgr == null) {
            return;
        }
        proxyMgr.delete(obj);
    }

    /**
     * Drops everything tied to one session (exported stubs, proxies and pending waits) and then
     * closes it. Reached from close callbacks, receive failures and send failures; the managers
     * may already be null after clean, hence the checks.
     */
    private void clear(Session session) {
        if (session == null) {
            Log.e(TAG, "clear, invalid session");
            return;
        }

        Log.i(TAG, "ready to clear, session=" + session.getMySessionName());
        if (objectMgr != null) {
            objectMgr.delete(session);
        }

        if (proxyMgr != null) {
            proxyMgr.delete(session);
        }

        if (taskMgr != null) {
            taskMgr.killTasks(session);
        }
        Log.i(TAG, "clear leave");

        SessionService.closeSession(session);
    }

    /**
     * Works like clear but is keyed by peer device and closes no session; a null id is rejected.
     */
    private void clearByDeviceId(String deviceId) {
        if (deviceId == null) {
            Log.e(TAG, "deviceId is null");
            return;
        }

        Log.i(TAG, "clear CtrlBus, myBusName=" + myBusName);
        if (objectMgr != null) {
            objectMgr.deleteByDeviceId(deviceId);
        }

        if (proxyMgr != null) {
            proxyMgr.deleteByDeviceId(deviceId);
        }

        if (taskMgr != null) {
            taskMgr.killTasksByDeviceId(deviceId);
        }
    }

    /**
     * Converts each argument with object2Serializable and keeps their order; obj must not be null.
     */
    TypedObject[] objectArray2Serializable(Session session, TypedObject[] obj) {
        TypedObject[] typedObjectArray = new TypedObject[obj.length];

        for (int i = 0; i < obj.length; ++i) {
            typedObjectArray[i] = object2Serializable(session, obj[i]);
        }

        return typedObjectArray;
    }

    // converting a single parameter to serializable object
    TypedObject object2Serializable(Session session, TypedObject obj) {
        if (!isVoid(obj.type) && objectMgr != null) {
            if (isBasicType(obj.type) || isSerializable(obj.type)) {
                return obj;
            }

            else {
                // wrap non-serializable objects in a stub
                RObjectStub stub = objectMgr.get(obj.obj);
                if (stub == null) {
                    stub = new RObjectStub(context, this, session, obj);
                    objectMgr.add(stub);
                }

                return new TypedObject(stub, stub.getClass());
            }
        } else {
            return TypedObject.nullValue();
        }
    }

    /**
     * Inverse of objectArray2Serializable, used on the receiving side.
     */
    private TypedObject[] serializable2ObjectArray(Session session, TypedObject[] obj) {
        TypedObject[] typedObjectArray = new TypedObject[obj.length];

        for (int i = 0; i < obj.length; ++i) {
            typedObjectArray[i] = serializable2Object(session, obj[i]);
        }

        return typedObjectArray;
    }

    // convert back from serializable data to real obj
    TypedObject serializable2Object(Session session, TypedObject serializable) {
        TypedObject obj = TypedObject.nullValue();
        if (serializable == null || objectMgr == null) {
            return obj;
        }

        if (serializable.obj instanceof RObject) {
            RObject serializableObj = (RObject) serializable.obj;

            RObjectStub stub = objectMgr.get(serializableObj.getHandle());
            if (stub != null) {
                String className = serializableObj.getType();
                obj.obj = stub.getObject();
                try {
                    obj.type = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + className);
                    obj.type = null;
                    obj.obj = null;
                }
            }
            Log.v(TAG, "convert RObject to Object: type "
                    + (obj.type != null ? obj.type.getName() : "null"));

            return obj;
        }

        // a stub sent by the peer becomes a proxy on this side
        if (serializable.obj instanceof RObjectStub) {
            RObjectStub serializableObj = (RObjectStub) serializable.obj;
            String className = serializableObj.getType();
            Optional<RObject> proxy;
            proxy = serializableObj.createProxy(session);
            if (proxy.isPresent()) {
                RObject createdProxy = proxy.get();

                try {
                    obj.obj = createdProxy;
                    obj.type = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + className);
                    obj.type = null;
                    obj.obj = null;
                }
            }
            Log.v(TAG, "convert RObjectStub to RObject: type "
                    + (obj.type != null ? obj.type.getName() : "null"));

            return obj;
        }

        return serializable;
    }

    /**
     * Returns the cache already attached to the session, or attaches a new one of the given size;
     * size only matters on the first call for a session.
     */
    private DataCache getSessionCache(Session session, int size) {
        Session.IDataCache cache = session.getDataCache();
        if (cache instanceof DataCache) {
            return (DataCache) cache;
        }

        DataCache dataCache;
        dataCache = new DataCache(size);
        session.setDataCache(dataCache);
        return dataCache;
    }

    /**
     * Accepts an incoming session by returning 0 when its names match this bus (see
     * isValidSessionName); -1 rejects it.
     */
    @Override
    public int onSessionOpened(Session session) {
        if (session == null) {
            Log.e(TAG, "onSessionOpened null session");
            return -1;
        }

        Log.i(TAG, "onSessionOpened " + session.toString());
        if (!isValidSessionName(session)) {
            Log.e(TAG, "invalid session name" + " myBusName=" + myBusName
                    + " mySessionName=" + session.getMySessionName() + " busName="
                    + busName + " peerSessionName=" + session.getPeerSessionName());
            return -1;
        }

        return 0;
    }

    /**
     * This side's session name must be exactly myBusName. A peer with no name is accepted only on
     * bus version 1; otherwise the peer name must start with busName, so a client "svc.com.a"
     * matches the server bus "svc".
     */
    private boolean isValidSessionName(Session session) {
        if (!myBusName.equals(session.getMySessionName())) {
            return false;
        }

        if (TextUtils.isEmpty(session.getPeerSessionName())) {
            return session.getBusVersion() == OLD_BUS_VERSION;
        }
        return session.getPeerSessionName().startsWith(busName);
    }

    /**
     * Clears the session on the pool instead of in the callback; if the pool is gone or full,
     * nothing is cleared here.
     */
    @Override
    public void onSessionClosed(Session session) {
        Log.i(TAG, "onSessionClosed, session: " + session.toString());
        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "onSessionClosed, threadPool is not available");
            return;
        }

        try {
            threadPool.execute(() -> {
                clear(session);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "onSessionClosed failed");
        }
    }

    /**
     * Messages are only logged; the protocol traffic arrives through onBytesReceived or
     * onDataAvailable.
     */
    @Override
    public void onMessageReceived(Session session, byte[] data) {
        Log.i(TAG, "onMessageReceived, sessionName: " + session.getMySessionName()
                + " MsgLen: " + data.length);
    }

    /**
     * Receives one whole packet per call; an empty delivery is treated as a broken session and
     * cleared.
     */
    @Override
    public void onBytesReceived(Session session, byte[] totalData) {
        Log.i(TAG, "onBytesReceived, session:" + session.toString());
        if (totalData.length == 0) {
            Log.e(TAG, "onBytesReceived failed, dataLen: " + totalData.length);
            clear(session);
            return;
        }
        processData(session, totalData);
    }

    /**
     * Stream path: appends whatever recv returns to the session's cache, lets processData consume
     * the complete packets and keeps the rest for the next call. Returning false reports a failed
     * recv or a malformed header.
     */
    @Override
    public boolean onDataAvailable(Session session, int len) {
        Log.v(TAG, "onDataAvailable, session:" + session.toString());
        // Capacity is one maximum packet: 32 + 65536 = 65568 bytes.
        DataCache dataCache = getSessionCache(session,
                PACKET_HEADER_LEN + MAX_DATA_LEN);

        // Reads only into the free tail after offset, so a partial packet left from the last call
        // is kept.
        int recvLen = session.recv(dataCache.buffer, dataCache.offset,
                dataCache.buffer.length - dataCache.offset);
        // A recv result of zero or less clears the session before any parsing.
        if (recvLen <= 0) {
            Log.e(TAG, "recv failed, rc=" + recvLen);
            clear(session);
            return false;
        }
        dataCache.offset += recvLen;
        Log.v(TAG, "received=" + recvLen + ", used=" + dataCache.offset);

        // Worked example: 100 bytes buffered, holding one 82-byte packet (32 header + 50 payload)
        // and 18 bytes of the next. consumedLen is 82, offset becomes 18, and those 18 bytes move
        // to index 0.
        int consumedLen = processData(session, dataCache);
        // On a malformed header the cache is left as it is and false is returned; no clear happens
        // on this path.
        if (consumedLen < 0) {
            return false;
        } else if (consumedLen > 0) {
            dataCache.offset -= consumedLen;
            if (dataCache.offset != 0) {
                System.arraycopy(dataCache.buffer, consumedLen,
                        dataCache.buffer, 0, dataCache.offset);
            }
        }

        return true;
    }

    // called from onBytesReceived()
    private void processData(Session session, byte[] data) {
        if (data.length < PACKET_HEADER_LEN) {
            Log.e(TAG, "recv header too short, len=" + data.length);
            return;
        }
        String headerString = new String(
                data, 0, PACKET_HEADER_LEN, StandardCharsets.UTF_8);
        String[] headerParts = headerString.split(",");

        if (headerParts.length < PACKET_HEADER_FIELD) {
            Log.e(TAG, "recv header wrong format " + Arrays.toString(headerParts));
            return;
        }
        int dataLen = 0;
        long sequence = 0;
        boolean isResponsePacket = false;
        try {
            // parseUnsignedInt accepts values up to 4294967295, which wrap to negative ints (for
            // example "4294967295" gives -1); the dataLen < 0 test below catches that.
            dataLen = Integer.parseUnsignedInt(headerParts[0].trim());
            sequence = Long.parseUnsignedLong(headerParts[1].trim());
            isResponsePacket = Boolean.parseBoolean(headerParts[2].trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "processData, parse header failed");
            return;
        }
        int packetTotalLen = PACKET_HEADER_LEN + dataLen;
        // dataLen must fit in the bytes that follow the header; for example, 40 bytes of input
        // allow at most 8 payload bytes.
        if (dataLen < 0 || dataLen > data.length - PACKET_HEADER_LEN) {
            Log.e(TAG, "big packet:" + packetTotalLen + " bytes");
            return;
        }

        byte[] bytes = data;
        byte[] rawData = new byte[dataLen];
        System.arraycopy(bytes, PACKET_HEADER_LEN, rawData, 0, dataLen);

        if (isResponsePacket) {
            processResponse(rawData, sequence, session);
        } else {
            processRequest(rawData, sequence, session);
        }
        Log.v(TAG, "processed=" + (PACKET_HEADER_LEN + dataLen));
    }

    // called from onDataAvailable(); returns consumed length, or -1 on a malformed packet
    private int processData(Session session, DataCache dataCache) {
        // Scans packets from the start of the cache; offset counts the bytes of whole packets
        // handled and is what onDataAvailable shifts out.
        int offset = 0;
        // Continues only while more than a header's worth of bytes remains past offset.
        for (; (offset + PACKET_HEADER_LEN) < dataCache.offset; ) {
            String headerString = new String(dataCache.buffer, offset, PACKET_HEADER_LEN,
                    StandardCharsets.UTF_8);
            String[] headerParts = headerString.split(",");

            if (headerParts.length < PACKET_HEADER_FIELD) {
                Log.e(TAG, "recv header wrong format " + Arrays.toString(headerParts));
                return -1;
            }

            int dataLen = 0;
            long sequence = 0;
            boolean isResponsePacket = false;
            try {
                dataLen = Integer.parseUnsignedInt(headerParts[0].trim());
                sequence = Long.parseUnsignedLong(headerParts[1].trim());
                isResponsePacket = Boolean.parseBoolean(headerParts[2].trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "processData, parse header failed");
                return -1;
            }
            int packetTotalLen = PACKET_HEADER_LEN + dataLen;
            // Rejects only lengths that could never fit the cache buffer (over 65536); lengths
            // that fit but have not fully arrived wait at the check below.
            if (dataLen < 0 || dataLen > dataCache.buffer.length - PACKET_HEADER_LEN) {
                Log.e(TAG, "big packet:" + packetTotalLen + " bytes");
                return -1;
            }

            int dataOffset = offset + PACKET_HEADER_LEN;
            // Incomplete packet: stop and report what was consumed so far; the header is parsed
            // again on the next call.
            if ((dataOffset + dataLen) > dataCache.offset) {
                // data has not been totally received
                Log.e(TAG, "wait data, need " + ((dataOffset + dataLen) - dataCache.offset) + " bytes");
                break;
            }
            // The payload of each packet is decrypted here before dispatch.
            byte[] rawData = session.decrypt(dataCache.buffer, dataOffset, dataLen);
            if (rawData == null) {
                Log.e(TAG, "decrypt data failed");
                // If decryption fails, the packets before this one count as consumed, and this one
                // stays at the head of the cache for the next call.
                return offset;
            } else if (isResponsePacket) {
                processResponse(rawData, sequence, session);
            } else {
                processRequest(rawData, sequence, session);
            }

            // Example: a header at 0 with dataLen 50 moves offset to 82, where the next header is
            // expected.
            offset += packetTotalLen;
            Log.v(TAG, "processed=" + offset);
        }
        return offset;
    }

    // called from processData()
    private void processResponse(byte[] data, long sequence, Session session) {
        // Wakes the waiter that transact registered for this session and sequence, giving it a
        // SUCC status whose text is the payload decoded as UTF-8; nothing happens after clean.
        if (taskMgr == null) {
            return;
        }

        RStatus rStatus = new RStatus(RStatus.Status.SUCC,
                new String(data, StandardCharsets.UTF_8));
        Log.i(TAG, "handle response seq=" + sequence);
        taskMgr.unlockTask(session, sequence, rStatus);
    }

    // called from processData()
    private void processRequest(byte[] data, long sequence, Session session) {
        // Parsing and dispatch run on the pool so the called code does not hold up the receive
        // path; the payload is decoded to a string before the hand-off.
        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "threadPool is not available");
            return;
        }

        String origin = new String(data, StandardCharsets.UTF_8);

        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "handle request seq=" + sequence);
                    RSerializer<JSONObject> dataParser = new JsonParser(context);
                    JSONObject param = dataParser.parse(origin);
                    String cmd = dataParser.get(param, "cmd");
                    // Without a cmd, no reply is sent for this sequence.
                    if (cmd == null) {
                        Log.e(TAG, "get parser data failed");
                        return;
                    }

                    TypedObject ret;
                    switch (cmd) {
                        case "CREATE": {
                            ret = handleCreateRequest(session, param);
                            break;
                        }

                        case "RCALL": {
                            ret = handleRCallRequest(session, param);
                            break;
                        }

                        case "RELEASE": {
                            boolean succ = handleReleaseRequest(param, session);
                            Log.v(TAG, "delete return: " + succ);
                            ret = new TypedObject(succ, boolean.class);
                            break;
                        }

                        case "RCALLSTATIC": {
                            ret = handleRCallStaticRequest(session, param);
                            break;
                        }

                        // Unknown commands still get a reply carrying the null value, so the
                        // caller is not left without a response.
                        default: {
                            Log.e(TAG, "unknown cmd");
                            ret = TypedObject.nullValue();
                            break;
                        }
                    }

                    // Each handled request is answered with the same sequence and the response
                    // flag set, which is how processResponse on the peer finds its waiter.
                    String replyString = dataParser.serializeObject(ret);
                    sendPacket(sequence, session, replyString, true);
                }
            });
        } catch (RejectedExecutionException e) {
            // Raised when all MAX_THREAD_NUM threads are busy or the pool has been shut down; the
            // request is dropped without a reply.
            Log.e(TAG, "schedule failed:" + e.getMessage());
        }
    }

    /**
     * Builds an object of the named class. The arguments are converted back to local objects or
     * proxies, and a fresh stub with no object yet runs the constructor through onCreate, whose
     * result is returned.
     */
    private TypedObject handleCreateRequest(Session session, JSONObject param) {
        RSerializer<JSONObject> dataParser = new JsonParser(context);
        String className = dataParser.get(param, "name");
        String paramString = dataParser.get(param, "params");
        RObjectStub stub = new RObjectStub(context, this, session, null);
        TypedObject[] serializable = dataParser.parseObjectArray(paramString);
        TypedObject[] args = serializable2ObjectArray(session, serializable);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(args);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(args);
        Log.v(TAG, "calling ctor: " + className + "("
                + Arrays.toString(paramTypes) + ")");
        TypedObject ret = stub.onCreate(className, paramTypes, paramObjects);
        return ret;
    }

    /**
     * Invokes method on a previously exported object, found by the handle encoded in the robject
     * name; a missing stub or no manager gives the null value.
     */
    private TypedObject handleRCallRequest(Session session, JSONObject param) {
        if (objectMgr == null) {
            return TypedObject.nullValue();
        }

        RSerializer<JSONObject> dataParser = new JsonParser(context);
        String objName = dataParser.get(param, "robject");
        String method = dataParser.get(param, "method");
        String paramString = dataParser.get(param, "params");
        long handle = RObject.getHandle(objName);
        RObjectStub object = objectMgr.get(handle);
        if (object == null) {
            Log.e(TAG, "object stub not found " + handle);
            return TypedObject.nullValue();
        }

        TypedObject[] serializable = dataParser.parseObjectArray(paramString);
        TypedObject[] args = serializable2ObjectArray(session, serializable);
        // get original parameter objects to fill in calling
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(args);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(args);
        Log.v(TAG, "calling method: " + method + "("
                + Arrays.toString(paramTypes) + ")");
        TypedObject ret = object.onRCall(method, paramTypes, paramObjects);
        return ret;
    }

    /**
     * Grants access in this order: a caller whose uid equals the current Binder calling uid inside
     * this app's own process, then white-listed packages, then any uid holding
     * BUS_SVC_BIND_PERMISSION. Passing -1 as the pid checks the uid alone.
     */
    boolean checkPermission(int callingUid) {
        if (callingUid == Binder.getCallingUid() && SystemUtils.isSelfProcess()) {
            // the caller runs as this app, no permission check needed
            Log.e(TAG, "myself process");
            return true;
        }

        if (context == null) {
            Log.e(TAG, "context required for permission check");
            return false;
        }

        if (CommonUtils.isPackageInWhiteList(context, callingUid)) {
            Log.i(TAG, "granted white list");
            return true;
        }

        int rc = context.checkPermission(BUS_SVC_BIND_PERMISSION, -1, callingUid);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission denied BUS_SVC_BIND_PERMISSION");
            return false;
        }
        return true;
    }

    /**
     * Static calls need no exported object, so they are gated by checkPermission on the peer's uid
     * before a throwaway stub runs onRCallStatic.
     */
    private TypedObject handleRCallStaticRequest(Session session, JSONObject param) {
        boolean check = checkPermission(session.getPeerUid());
        if (!check) {
            return TypedObject.nullValue();
        }

        RSerializer<JSONObject> dataParser = new JsonParser(context);
        String className = dataParser.get(param, "name");
        String method = dataParser.get(param, "method");
        String paramString = dataParser.get(param, "params");
        RObjectStub object = new RObjectStub(context, this, session, null);
        TypedObject[] serializable = dataParser.parseObjectArray(paramString);
        TypedObject[] args = serializable2ObjectArray(session, serializable);
        // get original parameter objects to fill in calling
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(args);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(args);

        Log.v(TAG, "calling method: " + className + ":" + method + "("
                + Arrays.toString(paramTypes) + ")");
        TypedObject ret = object.onRCallStatic(className, method, paramTypes, paramObjects);
        return ret;
    }

    /**
     * Range "object" deletes one stub by handle; "device,group" deletes every stub exported on
     * this session. A missing or unknown range returns false, while a missing manager reports
     * true.
     */
    private boolean handleReleaseRequest(JSONObject param, Session session) {
        if (objectMgr == null) {
            return true;
        }

        RSerializer<JSONObject> dataParser = new JsonParser(context);
        String range = dataParser.get(param, "range");
        boolean ret = false;
        if (range == null) {
            Log.e(TAG, "delete range missing");
            return ret;
        }
        switch (range) {
            case "object": {
                String objName = dataParser.get(param, "robject");
                ret = objectMgr.delete(RObject.getHandle(objName));
                break;
            }

            case "device,group": {
                ret = objectMgr.delete(session);
                break;
            }

            default: {
                Log.e(TAG, "unknown delete range: " + range);
                break;
            }
        }

        return ret;
    }

    /**
     * Frames plaintext for bus version 2 and leaves encryption to the session, so the size check
     * adds the session's encryption overhead to the payload length. sendBytes returning 0 means
     * success.
     */
    private boolean sendPacketByNewBus(long sequence, Session session, String data,
                                       boolean isResponsePacket) {
        Log.v(TAG, "sendPacketByNewBus, session: " + session.toString());
        byte[] buf = data.getBytes(StandardCharsets.UTF_8);
        if ((buf.length + session.getEncryptOverhead()) > MAX_DATA_LEN) {
            Log.e(TAG, "dataLen=" + buf.length + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        // The header carries the plaintext length; %32s pads with leading spaces, and
        // Arrays.copyOf below sizes the buffer to header plus payload.
        String headstr = String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
                buf.length + "," + sequence + "," + isResponsePacket);
        byte[] head = headstr.getBytes(StandardCharsets.UTF_8);
        byte[] sendBuff = Arrays.copyOf(head, PACKET_HEADER_LEN + buf.length);
        System.arraycopy(buf, 0, sendBuff, PACKET_HEADER_LEN, buf.length);
        long sentLen = session.sendBytes(sendBuff);
        if (sentLen == 0) {
            Log.i(TAG, "sendPacketByNewBus SUCC, sendLen=" + sendBuff.length + " sequence=" + sequence
                    + " sessionName: " + session.getMySessionName()
                    + ", isResponse=" + isResponsePacket);
            return true;
        } else {
            Log.e(TAG, "sendPacketByNewBus failed, sendLen=" + sendBuff.length + " sequence=" + sequence
                    + " sessionName: " + session.getMySessionName()
                    + ", isResponse=" + isResponsePacket);
            // On failure the session is cleared on the pool, unless it is a server-side session
            // whose channel id is -1.
            if ((session.getChannelId() != -1) || !session.isServerSide()) {
                Log.i(TAG, "client side clear");
                if (threadPool == null || threadPool.isShutdown()) {
                    Log.e(TAG, "sendPacketByNewBus, threadPool is not available");
                    return false;
                }

                try {
                    threadPool.execute(() -> {
                        clear(session);
                    });
                } catch (RejectedExecutionException e) {
                    Log.e(TAG, "sendPacketByNewBus, threadPool error");
                }
            }
            return false;
        }
    }

    /**
     * Bus version 1: encrypts here, so the header carries the ciphertext length and MAX_DATA_LEN
     * applies to the ciphertext. Success means send reported every byte as written.
     */
    private boolean sendPacketByOldBus(long sequence, Session session, String data,
                                       boolean isResponsePacket) {
        Log.i(TAG, "sendPacketByOldBus, session: " + session.toString());
        byte[] dataBuf = data.getBytes(StandardCharsets.UTF_8);

        // get encrypted data and update data length
        byte[] encryptedData = session.encrypt(dataBuf, 0, dataBuf.length);
        if (encryptedData == null) {
            Log.e(TAG, "sendPacket, encrypt failed");
            return false;
        }
        int encryptedDataLen = encryptedData.length;
        if ((encryptedDataLen > MAX_DATA_LEN) || (encryptedDataLen <= 0)) {
            Log.e(TAG, "cipherLen=" + encryptedDataLen + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        String header = String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
                encryptedDataLen + "," + sequence + "," + isResponsePacket);
        byte[] headerBuf = header.getBytes(StandardCharsets.UTF_8);

        byte[] sendData = Arrays.copyOf(headerBuf, PACKET_HEADER_LEN + encryptedDataLen);
        System.arraycopy(encryptedData, 0, sendData, PACKET_HEADER_LEN, encryptedDataLen);

        long sentLen = session.send(sendData, 0, sendData.length);
        Log.v(TAG, "sent sentLen=" + sentLen + " buffLen="
                + sendData.length + " sequence=" + sequence);
        return (sentLen == sendData.length);
    }

    /**
     * Common entry for requests and responses: rejects null input and sessions with channel id -1,
     * then picks the framing by bus version; an unknown version fails.
     */
    private boolean sendPacket(long sequence, Session session, String data,
                               boolean isResponsePacket) {
        if ((session == null) || (data == null)) {
            Log.e(TAG, "sendPacket, invalid params" + sequence);
            return false;
        }
        Log.i(TAG, "sendPacket, BusVersion: " + session.getBusVersion()
                + ", sessionName: " + session.getMySessionName()
                + ", seq=" + sequence + ", isResponse=" + isResponsePacket);
        if (session.getChannelId() == -1) {
            Log.e(TAG, "session is unable, seq=" + sequence);
            return false;
        }

        if (session.getBusVersion() == NEW_BUS_VERSION) {
            return sendPacketByNewBus(sequence, session, data, isResponsePacket);
        }
        if (session.getBusVersion() == OLD_BUS_VERSION) {
            return sendPacketByOldBus(sequence, session, data, isResponsePacket);
        }
        Log.e(TAG, "BusVersion is undefined, seq=" + sequence
                + ", session:" + session.toString());
        return false;
    }

    /**
     * Matches both Void.class and the primitive void type.
     */
    static boolean isVoid(Class<?> clazz) {
        return Void.class.equals(clazz) || Void.TYPE.equals(clazz);
    }

    /**
     * Values of these types (the eight primitives and their boxes, String and any enum) are sent
     * by value by object2Serializable; null is not basic.
     */
    static boolean isBasicType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }

        return clazz.equals(Byte.class) || clazz.equals(Byte.TYPE) ||
                clazz.equals(Short.class) || clazz.equals(Short.TYPE) ||
                clazz.equals(Integer.class) || clazz.equals(Integer.TYPE) ||
                clazz.equals(Long.class) || clazz.equals(Long.TYPE) ||
                clazz.equals(Float.class) || clazz.equals(Float.TYPE) ||
                clazz.equals(Double.class) || clazz.equals(Double.TYPE) ||
                clazz.equals(Character.class) || clazz.equals(Character.TYPE) ||
                clazz.equals(Boolean.class) || clazz.equals(Boolean.TYPE) ||
                clazz.equals(String.class) || clazz.isEnum();
    }

    /**
     * True for RSerializable and its subtypes, which object2Serializable also sends by value.
     */
    static boolean isSerializable(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }

        return RSerializable.class.isAssignableFrom(clazz);
    }

    /**
     * Turns allow-list enforcement on or off for one bus name; the write lock keeps the change
     * consistent with checkApi readers.
     */
    static void enableCheckApi(String busName, boolean enable) {
        Log.d(TAG, "enable check api " + busName + " " + enable);
        API_MAP_LOCK.writeLock().lock();
        try {
            if (enable) {
                SECURE_SET.add(busName);
            } else {
                SECURE_SET.remove(busName);
            }
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
    }

    /**
     * Resolves the class and a public constructor or method by reflection and adds it to the
     * allow-list. A lookup failure leaves cls or exe null, and addApi then rejects it. Null inputs
     * or an empty bus name are ignored.
     */
    static void registerApi(String busName, String name, String method, Class<?>[] params) {
        Log.d(TAG, "register api " + busName + ":" + name + "." + method
                + "(" + Arrays.toString(params) + ")");
        if (TextUtils.isEmpty(busName) || name == null ||
                method == null || params == null) {
            Log.e(TAG, "register api null input parameter");
            return;
        }

        Class<?> cls = null;
        Executable exe = null;
        try {
            cls = Class.forName(name);
            // an empty method name registers a constructor
            exe = method.isEmpty() ? cls.getConstructor(params) : cls.getMethod(method, params);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        addApi(busName, cls, exe);
    }

    /**
     * Creates the per-bus map and the per-class set on demand; adding the same executable twice
     * leaves one entry.
     */
    private static void addApi(String busName, Class<?> cls, Executable exe) {
        if (cls == null || exe == null) {
            Log.e(TAG, "add api fail null input");
            return;
        }

        API_MAP_LOCK.writeLock().lock();
        try {
            Map<Class<?>, Set<Executable>> map = API_MAP.get(busName);
            if (map == null) {
                map = new HashMap<>();
                API_MAP.put(busName, map);
            }
            Set<Executable> set = map.get(cls);
            if (set == null) {
                set = new HashSet<>();
                map.put(cls, set);
            }
            set.add(exe);
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
        Log.d(TAG, "added api " + cls + "." + exe);
    }

    /**
     * With checking off for this bus everything passes; with it on, a bus with no registrations
     * rejects everything. Otherwise a call passes when a registered class is cls or a supertype of
     * it and holds an executable with the same name and parameter types. For example, registering
     * Base.foo(int) also admits foo(int) looked up on a subclass of Base.
     */
    boolean checkApi(Class<?> cls, Executable exe) {
        Log.d(TAG, "check api " + busName + ":" + cls + "." + exe);
        if (exe == null || cls == null) {
            Log.e(TAG, "check api null input parameter");
            return false;
        }

        API_MAP_LOCK.readLock().lock();
        try {
            if (!SECURE_SET.contains(busName)) {
                Log.i(TAG, "check api not enabled");
                return true;
            }

            Map<Class<?>, Set<Executable>> map = API_MAP.get(busName);
            if (map == null) {
                Log.w(TAG, "check api service not exist " + busName);
                return false;
            }
            // Scans every registered class, since a matching entry may be a supertype of cls and
            // not cls itself.
            for (Map.Entry<Class<?>, Set<Executable>> entry : map.entrySet()) {
                if (!entry.getKey().isAssignableFrom(cls)) {
                    continue;
                }
                for (Executable el : entry.getValue()) {
                    if (el.getName().equals(exe.getName()) &&
                            Arrays.equals(el.getParameterTypes(), exe.getParameterTypes())) {
                        Log.i(TAG, "check api succ " + busName + ":" + cls + "." + exe);
                        return true;
                    }
                }
            }
        } finally {
            API_MAP_LOCK.readLock().unlock();
        }

        Log.e(TAG, "check api fail " + busName + ":" + cls + "." + exe);
        return false;
    }
}

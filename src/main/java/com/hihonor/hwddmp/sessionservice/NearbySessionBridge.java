/*
 * Connects this process to a remote session bus service over Binder and turns its callbacks into
 * Session objects. A lazily built singleton looks the service up through the platform's hidden
 * ServiceManager, keeps the proxy in a lock-guarded field, and links a death watcher so it can
 * fetch the service again and re-register every listener. Most outgoing methods follow one
 * pattern: check arguments, read the proxy under the lock, clear the calling identity, make one
 * remote call, log a failure, then restore the identity. Session servers are ChannelListener stubs
 * kept in a name-keyed map under a read-write lock. Synchronous opens block on a SessionHolder in
 * pendingSessions, keyed by channel id, until a channel-opened, failure or cancel callback fills
 * it in.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Application;
import android.content.Context;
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
import android.util.Log;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.hwddmp.servicebus.BusChannel;
import com.hihonor.hwddmp.servicebus.Channel;
import com.hihonor.hwddmp.servicebus.DataBus2;
import com.hihonor.hwddmp.servicebus.DirectChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.ChannelListener.ChannelListenerStub;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubChannel;
import com.hihonor.hwddmp.servicebus.StubMessage;

import syratec.errcode.ErrorCodeStore;
import app.util3.ContextHolder;
import app.util3.LogHelper;
import report.OpenTimeoutEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearbySessionBridge {

    /**
     * Guards only the creation of the singleton in getInstance. Other shared state uses lock, the
     * read-write lock pair, or the pendingSessions monitor.
     */
    private static final Object LOCK = new Object();

    // 并发控制锁
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * threads that read the field without taking LOCK.
     */
    private static volatile NearbySessionBridge instance = null;

    /**
     * The current remote proxy. It is null until fetchService finds the service, and it is null
     * again after handleBinderDied resets it. It is written only while lock is held, by
     * getInstance and handleBinderDied through fetchService, and getService reads it under the
     * same lock.
     */
    private DataBus2 service = null;

    // 死亡监听器
    private DeathWatcher deathWatcher = null;

    // 管理 ChannelListener 的索引 (使用读写锁)
    private HashMap<String, NearbySessionBridge.ChannelListener> serverEntries = new HashMap<>();

    /**
     * Both locks come from one ReentrantReadWriteLock made in the constructor. getServer and the
     * re-registration loop in handleBinderDied take the read side. addEntry and removeEntry take
     * the write side, so map changes wait for any re-registration in progress.
     */
    private Lock readLock;
    private Lock writeLock;

    /**
     * Created lazily by ChannelListener.startHandlerThread and shared by every listener of this
     * bridge. Messages that are not delivered inline, and deferred closes, run on it one at a time
     * in posting order.
     */
    private HandlerThread handlerThread = null;

    private Handler handler = null;

    /**
     * Serialises the lazy creation of handlerThread and handler, so concurrent Binder callbacks
     * cannot start two threads.
     */
    private final Object handlerLock = new Object();

    /**
     * Holders can be created by the opener in openSessionST or by whichever channel callback
     * arrives first through setPendingSession. Each get-then-put is therefore done inside
     * synchronized(pendingSessions), even though the map is concurrent, so both sides end up
     * sharing one holder per channel id.
     */
    private final ConcurrentHashMap<Long, SessionHolder> pendingSessions = new ConcurrentHashMap<>();

    /**
     * Only builds the read-write lock pair. Connecting to the service is left to getInstance.
     */
    private NearbySessionBridge() {
        ConditionVariable connectionRequested = new ConditionVariable(false);
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * 获取 NearbySessionBridge 单例，并自动初始化 DataBus 连接。
     * 如果底层通道连接失败，返回 null。
     */
    public static NearbySessionBridge getInstance() {
        // Double-checked creation: the unsynchronised check skips LOCK once the instance exists,
        // and the second check stops two racing threads from each building one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NearbySessionBridge();
                }
            }
        }

        // An existing instance can still have no service, after a failed lookup or a binder death.
        // Each call retries the lookup under lock, so a caller can block for up to about 60
        // seconds inside fetchService while other users of lock wait.
        instance.lock.lock();
        try {
            if (instance.service == null) {
                instance.fetchService();
                // The death watcher is linked only after a successful fetch. ReentrantLock lets
                // linkDeathRecipient take lock again while this method still holds it.
                if (instance.service != null) {
                    // 【死亡监听】链接到远程服务的死亡通知
                    instance.linkDeathRecipient();
                } else {
                    LogHelper.logError("NearbyInterface", "init getService failed " + "DdmpDataBusService");
                }
            }
        } finally {
            instance.lock.unlock();
        }

        // Callers must handle null: the singleton still exists and is reused, but it is not
        // returned while the service is missing.
        if (instance.service == null) {
            LogHelper.logError("NearbyInterface", "getInstance: init failed");
            return null;
        }

        return instance;
    }

    /**
     * 开启一个会话。
     * 步骤：
     * 1. 校验参数
     * 2. 检查已缓存的 Session，有则复用
     * 3. 通过 DataBus2 开启底层 Channel
     * 4. 同步模式下等待会话回调
     * 5. 若异步模式，返回 null 并通过回调通知
     */
    public final Session openSessionST(String ourSessionName, String peerSessionName, String peerDeviceId, SessionAttribute attribute) {
        // Clears the error first so that ErrorCodeStore.getErrCode after this call reflects only
        // this call's outcome.
        ErrorCodeStore.clearErrCode();
        LogHelper.logInfo("NearbyInterface", "openSessionST: sessionName=" + ourSessionName + " peerSessionName=" + peerSessionName);
        boolean isAsync = attribute.isAsync();
        // A synchronous open waits up to 20 seconds for a callback, so it is refused on the main
        // looper with error 600022. An asynchronous open is allowed there because it never waits.
        if (Looper.getMainLooper().equals(Looper.myLooper()) && !isAsync) {
            ErrorCodeStore.setErrCode(600022);
            LogHelper.logError("NearbyInterface", "openSessionST: can't open in main thread");
            return null;
        }
        SessionManager manager = SessionManager.getInstance();
        LogHelper.logInfo("NearbyInterface", "openSessionST: sessionName=" + ourSessionName + " peerSessionName=" + peerSessionName);
        // An existing session for the same local name, peer name, device and attribute is reused
        // without another remote open.
        Session session = manager.findSession(ourSessionName, peerSessionName, peerDeviceId, attribute);
        if (session != null) {
            // 情况1：会话已存在，直接返回
            LogHelper.logInfo("NearbyInterface", "openSessionST: getSessionImpl succ");
            // An asynchronous caller still gets null for a reused session. The session is handed
            // to the local server's SessionCallback.onSessionCreated on this thread instead, which
            // is the same callback acceptChannelST uses for new asynchronous sessions.
            if (isAsync) {
                LogHelper.logInfo("NearbyInterface", "openSessionST: open session step is asynchronous, this session is exist");
                notifySessionOpened(session);
                session = null;
            }
            return session;
        }
        // 情况2：没有缓存的情况下
        long lastTs = System.currentTimeMillis();
        // Stays at -1 when argument checks, the session-count gate or the binder lookup fail, and
        // it holds the remote negative code when the open fails. Any negative value sends the code
        // to the failure branch further down.
        long lastSessionId = -1;

        // All three names must be non-empty; otherwise the error is 400001 and no remote call is
        // made.
        if (!TextUtils.isEmpty(ourSessionName) && !TextUtils.isEmpty(peerSessionName) && !TextUtils.isEmpty(peerDeviceId)) {
            // When SessionManager refuses another session, the error is 400002 and nothing is
            // opened.
            boolean canOpen = SessionManager.getInstance().checkSessionCount();
            if (canOpen) {
                // 子情况1：可开启，则调用 openChannel；
                DataBus2 binder = getService();
                if (binder == null) {
                    ErrorCodeStore.setErrCode(400004);
                    LogHelper.logError("NearbyInterface", "openChannel: binder is null");
                } else {
                    // Clears the incoming caller's identity for the outgoing transaction. The
                    // identity is restored after the try/catch, so it is reset whether the call
                    // succeeds or throws RemoteException.
                    long ident = Binder.clearCallingIdentity();
                    try {
                        // A non-negative return is the new channel id, which later keys
                        // pendingSessions. A negative return is the service's failure code.
                        lastSessionId = binder.openSession(ourSessionName, peerSessionName, peerDeviceId, attribute);
                        if (lastSessionId < 0) {
                            if (lastSessionId == -1) {
                                ErrorCodeStore.setErrCode(400003);
                            } else {
                                int code = 400001;
                                // Maps the remote code to a local error. For example, -9 becomes
                                // 400013 and -23 becomes 402003. An unlisted code such as -30
                                // reaches the default and becomes 600000 + 30 = 600030. A code of
                                // -1 is already handled above as 400003.
                                switch ((int) lastSessionId) {
                                    case -1:
                                        break;
                                    case -9:
                                        code = 400013;
                                        break;
                                    case -4:
                                        code = 600005;
                                        break;
                                    default:
                                        switch ((int) lastSessionId) {
                                            case -27:
                                                code = 600023;
                                                break;
                                            case -26:
                                                code = 600021;
                                                break;
                                            case -25:
                                                code = 600020;
                                                break;
                                            case -19:
                                                code = 600015;
                                                break;
                                            case -18:
                                                code = 600012;
                                                break;
                                            case -17:
                                                code = 600004;
                                                break;
                                            case -16:
                                                code = 600003;
                                                break;
                                            case -15:
                                                code = 400014;
                                                break;
                                            case -14:
                                                code = 600002;
                                                break;
                                            case -23:
                                                code = 402003;
                                                break;
                                            default:
                                                code = 600000 + Math.abs((int) lastSessionId);
                                                break;
                                        }
                                }
                                ErrorCodeStore.setErrCode(code);
                            }
                            LogHelper.logError("NearbyInterface", "openChannelST failed channelId=" + lastSessionId);
                        }
                    } catch (RemoteException e) {
                        // A transport failure leaves lastSessionId at -1, so the method returns
                        // null with error 400006.
                        ErrorCodeStore.setErrCode(400006);
                        LogHelper.logError("NearbyInterface",
                                "openChannel RemoteException:" + e.getMessage());
                    }
                    Binder.restoreCallingIdentity(ident);
                }
            } else {
                ErrorCodeStore.setErrCode(400002);
            }
        } else {
            ErrorCodeStore.setErrCode(400001);
            LogHelper.logError("NearbyInterface", "openChannel: invalid param");
        }

        // On failure the error code is already set and session is still null from the cache
        // lookup, so null is returned.
        if (lastSessionId < 0) {
            LogHelper.logError("NearbyInterface", "openSessionST: openChannel channelId=" + lastSessionId);
            // 情况1.1：打开失败，显示错误
        } else {
            // In asynchronous mode, 400007 is set even though the open was accepted. The session
            // arrives later through the listener's onSessionCreated callback.
            if (isAsync) {
                LogHelper.logInfo("NearbyInterface", "openSessionST: open session step is asynchronous");
                session = null;
                // 情况1.2：SDK异步会话
                ErrorCodeStore.setErrCode(400007);
            } else {
                // 情况1.3：SDK同步会话
                // 如果用户没有设置则使用默认值
                int waitTime = 20000;
                // The first value of attribute 7, when present, replaces the default 20000 ms
                // wait, clamped to between 10000 and 20000. For example, 5000 becomes 10000, 15000
                // is kept, and 30000 becomes 20000.
                int[] openSessionWait = attribute.getAttribute(7);
                if (openSessionWait != null && openSessionWait.length > 0) {
                    int temp = attribute.getAttribute(7)[0];
                    waitTime = (temp < 10000) ? 10000 : temp;
                    waitTime = (waitTime > 20000) ? 20000 : waitTime;
                }
                SessionHolder sessionHolder;
                // A fast callback may already have stored the session under this id through
                // setPendingSession. Reusing that holder lets the wait below return at once
                // instead of timing out.
                synchronized (pendingSessions) {
                    sessionHolder = pendingSessions.get(lastSessionId);
                    if (sessionHolder == null) {
                        sessionHolder = new SessionHolder(waitTime);
                        pendingSessions.put(lastSessionId, sessionHolder);
                    }
                }
                LogHelper.logInfo("NearbyInterface", "wait for session id: " + lastSessionId);
                // Blocks this thread until a callback sets the session on the holder, a failure
                // releases it, or the wait ends.
                session = sessionHolder.waitForSession();
                // Removed whatever the outcome. Later callbacks for this id find no holder: a null
                // session then does nothing, and a real session makes a new holder that nobody
                // waits on.
                removePendingSession(lastSessionId);
                if (session == null) {
                    // A zero from acquire is handled as a timeout, with error 600010 and a report
                    // event. Any other value is copied into the error code as the failure reason.
                    int errCode = sessionHolder.acquire();
                    // 情况1.3.1：SDK同步会话同步回调，超时，session为null
                    if (errCode == 0) {
                        ErrorCodeStore.setErrCode(600010);
                        long lastTime = System.currentTimeMillis();
                        String sessionId = "";
                        if (!TextUtils.isEmpty(peerDeviceId)) {
                            // The tag is built only for device ids of at least four characters.
                            // For example, device "ABCD99", start time 1000 and channel 5 give
                            // "ABCD" + "1000" + "5" = "ABCD10005"; otherwise the tag stays empty.
                            if (peerDeviceId.length() >= 4 && lastSessionId >= 0) {
                                // deviceId的前四位、创建session的时间、channelid的拼接
                                sessionId = peerDeviceId.substring(0, 4) + lastTs + lastSessionId;
                            }
                        }
                        // The delay covers the remote open call and the whole wait, measured from
                        // before the open to the moment the timeout was detected.
                        long delayTime = lastTime - lastTs;
                        int sessionType = attribute.getType();
                        OpenTimeoutEvent event = new OpenTimeoutEvent();
                        event.setReportEventType(OpenTimeoutEvent.ReportEventType.OPENSESSION_TIMEOUT);
                        event.setErrorCode(600010);
                        event.setSessionName(ourSessionName);
                        event.setDelayTime(delayTime);
                        event.setSessionType(sessionType);
                        event.setSessionTag(sessionId);
                        HiViewEx.report(event);
                    } else {
                        // 情况1.3.2：SDK同步会话同步回调，失败，session为null
                        ErrorCodeStore.setErrCode(sessionHolder.acquire());
                    }
                    LogHelper.logError("NearbyInterface", "openSessionST: getSessionImpl failed " + ErrorCodeStore.getErrCode());
                    return null;
                }
                // 情况1.3.3：SDK同步会话同步回调，获取到session
                session.setSessionType(attribute.getType());
            }
        }

        // Reached with a session from a reuse in synchronous mode or a successful wait, and with
        // null in asynchronous mode.
        if (session != null) {
            LogHelper.logInfo("NearbyInterface", "openSessionST: succ " + session);
        }

        return session;
    }

    /**
     * 获取文件对应的 Uri
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        // Without a context there is nothing to build a Uri from, so null is returned before any
        // reflection.
        if (context == null) {
            LogHelper.logError("NearbyInterface", "empty context error");
            return null;
        }
        Uri info = null;
        Class<?> dFileClass;
        try {
            // The provider class is loaded by name at run time. When it, its getUriForFile method
            // or the invoke fails, the error is logged and null is returned. A non-Uri result also
            // gives null.
            dFileClass = Class.forName("com.hihonor.nearbysdk.provider.DFileProvider");
            Method openDevice = dFileClass.getMethod("getUriForFile", Context.class, String.class, File.class);
            // The receiver is null because getUriForFile is called as a static method.
            Object result = openDevice.invoke(null, context, authority, file);
            if (result instanceof Uri) {
                info = (Uri) result;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LogHelper.logError("NearbyInterface", "get url error: " + e.getMessage());
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 删除对应的服务
     */
    public final int removeSessionServer(String sessionName) {
        // Returns 0 once the local entry is removed, even if the binder is missing or removeApp
        // fails. It returns -1 only when no server exists under that name or when another thread
        // removed it first.
        int ret = -1;
        NearbySessionBridge.ChannelListener server = getServer(sessionName);
        if (server == null) {
            LogHelper.logError("NearbyInterface", "removeSessionServer: already removed " + sessionName);
        } else {
            // Sessions opened under this server's name are closed while its listener is still
            // registered, before the entry leaves the map.
            SessionManager.getInstance().closeSessionWithCondition(new SessionNameFilter(sessionName));
            boolean succ = removeEntry(sessionName);
            if (!succ) {
                ret = -1;
                LogHelper.logError("NearbyInterface", "removeSessionServer: removeEntry failed " + sessionName);
            } else {
                DataBus2 binder = getService();
                if (binder == null) {
                    LogHelper.logError("NearbyInterface", "removeChannelListener: binder is null");
                } else {
                    long ident = Binder.clearCallingIdentity();
                    try {
                        // Tells the service to drop the registration. Failures are logged only,
                        // because the local entry is already gone.
                        if (binder.removeApp(sessionName) < 0) {
                            LogHelper.logError("NearbyInterface", "removeChannelListener: failed " + sessionName);
                        }
                    } catch (RemoteException e) {
                        LogHelper.logError("NearbyInterface", "removeChannelListener:" + sessionName + e.getMessage());
                    }
                    Binder.restoreCallingIdentity(ident);
                }
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * 发送Sheer消息
     */
    public final void sendSheerMessage(String sessionName, String peerDeviceId, long channelId, int message) {
        // A negative channel id or an empty session name is rejected. peerDeviceId is forwarded
        // unchecked.
        if (channelId < 0 || TextUtils.isEmpty(sessionName)) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: invalid param");
            return;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            // The remote result is only logged; this method returns nothing, so a caller cannot
            // see a failure.
            int result = binder.sendData(sessionName, peerDeviceId, channelId, message);
            if (result != 0) {
                LogHelper.logError("NearbyInterface", "sendSheerMessage failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * Adds group read, write and execute to a path, but only if the path string starts with the
     * canonical path of the app's external files directory. The argument itself is compared as
     * given.
     */
    private static void grantGroupPermission(Context context, String tmpIdStr) {
        // getExternalFilesDir returns null when external storage is unavailable; then no
        // permission is changed.
        File rootFile = context.getExternalFilesDir("");
        // 仅处理应用外部私有目录下的路径
        if (rootFile == null || TextUtils.isEmpty(tmpIdStr)) {
            return;
        }
        try {
            if (tmpIdStr.startsWith(rootFile.getCanonicalPath())) {
                File socketFilePermission = new File(tmpIdStr);
                java.nio.file.Path pathVal = socketFilePermission.toPath();
                Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(pathVal);
                // Detects missing bits by set growth. For example, mode 0700 has 3 entries; adding
                // the three group bits makes 6 > 3, so the file is rewritten. For 0770 the size
                // stays 6 and nothing is written.
                int permissionCount = permissions.size();
                permissions.add(PosixFilePermission.GROUP_READ);
                permissions.add(PosixFilePermission.GROUP_WRITE);
                permissions.add(PosixFilePermission.GROUP_EXECUTE);
                if (permissions.size() > permissionCount) {
                    LogHelper.logInfo("NearbyInterface", "permission error change permission");
                    Files.setPosixFilePermissions(pathVal, permissions);
                }
            }
        } catch (IOException e) {
            // A missing file or a refused permission change is logged and ignored, so callers
            // carry on with sending.
            LogHelper.logInfo("NearbyInterface", "get or set permission error: " + e.fillInStackTrace());
        }
    }

    /**
     * 发送文件（附带文件描述符）
     *
     * @param fileList   file列表，不能为空
     * @param paramsJson params json 字符串列表
     */
    public final void sendFileWithFd(long channelId, List fileList, List paramsJson, ArrayList fd) {
        // Only a null list is rejected; an empty fileList, paramsJson and fd are passed to
        // batchSend unchecked.
        if (channelId < 0 || fileList == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: invalid param");
            return;
        }
        // Logs the fd list itself through string concatenation, not its size.
        LogHelper.logInfo("NearbyInterface", "send file with fd size: " + fd);
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            int result = binder.batchSend(channelId, fileList, paramsJson, fd);
            if (result != 0) {
                LogHelper.logError("NearbyInterface", "sendSheerMessage failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 发送文件列表，发送前为外部私有目录下的文件补充组读权限
     *
     * @param fileList      file列表，不能为空
     * @param jsonParamList params json 字符串列表
     */
    public final void sendFiles(long channelId, List fileList, List jsonParamList) {
        // Unlike sendFileWithFd, an empty list is also rejected here.
        if (channelId < 0 || fileList == null || fileList.size() == 0) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: invalid param");
            return;
        }

        // Permission preparation is best effort. Without an application context it is skipped, but
        // the files are still sent below.
        Context context = ApplicationHelper.getCurrentApplication();
        if (context == null || fileList.size() == 0) {
            LogHelper.logError("NearbyInterface", "context null or no path");
        } else {
            // Each element must be a String path, or the cast throws ClassCastException. The
            // parent directory gets group read, write and execute, and the file itself gets group
            // read when it lies inside the external files directory.
            for (Object objFile : fileList) {
                File file = new File((String) objFile);
                grantGroupPermission(context, file.getParent());
                // Looked up again for each file. A null result, meaning external storage is
                // unavailable, skips only the file-level change.
                File rootFile = context.getExternalFilesDir("");
                if (rootFile == null) {
                    continue;
                }
                try {
                    String tmpIdStr = file.getCanonicalPath();
                    // The file's canonical path is used, so relative segments and symbolic links
                    // are resolved before the prefix test.
                    if (tmpIdStr.startsWith(rootFile.getCanonicalPath())) {
                        file = new File(tmpIdStr);
                        java.nio.file.Path pathVal = file.toPath();
                        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(pathVal);
                        int permissionCount = permissions.size();
                        permissions.add(PosixFilePermission.GROUP_READ);
                        // Writes only when group read was missing. For example, 0600 has 2
                        // entries, adding group read makes 3, so the file is rewritten.
                        if (permissions.size() > permissionCount) {
                            LogHelper.logInfo("NearbyInterface", "permission error change file permission");
                            Files.setPosixFilePermissions(pathVal, permissions);
                        }
                    }
                } catch (IOException e) {
                    LogHelper.logInfo("NearbyInterface", "get or set file permission error: " + e.fillInStackTrace());
                }
            }
        }

        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: binder is null");
            return;
        }
        LogHelper.logInfo("NearbyInterface", "send file");

        long ident = Binder.clearCallingIdentity();
        try {
            // The file list and JSON parameters go to the service through updateDeviceList on the
            // given channel. The result is only logged.
            int result = binder.updateDeviceList(channelId, fileList, jsonParamList);
            if (result != 0) {
                LogHelper.logError("NearbyInterface", "sendSheerMessage failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 发送BLE数据
     */
    public final int sendBleData(long channelId, MLCharacteristic characteristic, byte[] data) {
        // Returns -1 when the call is refused locally, the binder is missing or a RemoteException
        // occurs. Otherwise it returns the remote result.
        int ret = -1;
        LogHelper.logInfo("NearbyInterface", "magiclink ble send bytes");
        if ((channelId < 0 || data == null) && characteristic != null && characteristic.getType() != 0) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            // A non-zero remote result is logged as a failure and passed back unchanged.
            ret = binder.sendCharacteristic(channelId, characteristic, data);
            if (ret != 0) {
                LogHelper.logError("NearbyInterface", "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 发送byte[]消息
     */
    public final int sendBytes(byte[] data, long channelId) {
        // Returns -1 for a negative channel id, null data, a missing binder or a RemoteException.
        // Otherwise it returns the writeBytes result, where 0 is success.
        int ret = -1;
        if (channelId < 0 || data == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.writeBytes(data, channelId);
            if (ret != 0) {
                LogHelper.logError("NearbyInterface", "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 发送Nstackx消息
     */
    public final int sendNstackxMessage(long channelId, StubMessage message) {
        // Only negative results count as failures here. Positive values from sendMessageTo are
        // returned without a log. The message is not checked locally.
        int ret = -1;
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.sendMessageTo(channelId, message);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "sendNstackxMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 发送Proxy消息
     */
    public final int sendProxyMessage(long channelId, StubMessage message, int ackId) {
        // The ackId is forwarded unchanged. Any non-zero result is logged as a failure and
        // returned.
        int ret = -1;
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "sendProxyMessage: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendProxyMessage: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.sendMessage(channelId, message, ackId);
            if (ret != 0) {
                LogHelper.logError("NearbyInterface", "sendProxyMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendProxyMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 通过共享内存发送流消息
     */
    public final int sendStreamByShm(int sharedFd, long channelId) {
        // A negative descriptor or channel id is rejected. The descriptor is widened to long for
        // checkChannel, and a negative remote result is logged and returned.
        int ret = -1;
        if (channelId < 0 || sharedFd < 0) {
            LogHelper.logError("NearbyInterface", "sendStreamByShm: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendStreamByShm: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.checkChannel(channelId, (long) sharedFd);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "sendStreamMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendStreamMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 发送ThirdDev消息
     */
    public final int sendThirdDevMessage(long channelId, byte[] data, String remoteUrl) {
        // Needs a channel id of 0 or more, non-null data and a non-empty remote url. Otherwise it
        // returns -1 without a remote call.
        int ret = -1;
        if (channelId < 0 || data == null || TextUtils.isEmpty(remoteUrl)) {
            LogHelper.logError("NearbyInterface", "sendThirdDevMessage: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendThirdDevMessage: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.sendBytes(channelId, data, remoteUrl);
            if (ret != 0) {
                LogHelper.logError("NearbyInterface", "sendThirdDevMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendThirdDevMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 设置Nstackx通道租期
     */
    public final int setNstackxLeaseTime(int leaseTime, long channelId) {
        // Accepts leaseTime from 1 to 10 inclusive. For example, 0 or 11 returns -1 without a
        // remote call.
        int ret = -1;
        if (channelId < 0 || leaseTime < 1 || leaseTime > 10) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.updateChannelMode(leaseTime, channelId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 设置Nstackx超时时间
     */
    public final int setNstackxTimeout(int timeout, long channelId) {
        // Accepts timeout from 10 to 600 inclusive. For example, 9 or 601 returns -1 locally.
        int ret = -1;
        if (channelId < 0 || timeout < 10 || timeout > 600) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.setTimeout(timeout, channelId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 设置Proxy限制
     */
    public final int setProxyLimit(int limit, long channelId) {
        // Accepts limit from 10 to 600 inclusive; values outside return -1 before the binder is
        // read.
        int ret = -1;
        if (channelId < 0 || limit < 10 || limit > 600) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.setLimit(limit, channelId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 设置Proxy状态
     */
    public final int setProxyState(int state, long channelId) {
        // Accepts state from 1 to 10 inclusive; other values return -1 locally.
        int ret = -1;
        if (channelId < 0 || state < 1 || state > 10) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.setChannelState(state, channelId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 解除远程服务绑定
     */
    public final int unbindRemoteService() {
        // Makes the remote getUid call and returns its value, with negative values logged as
        // failures. The local service field, death link and listener map are left as they are.
        int ret = -1;
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "unbindRemoteService: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.getUid();
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "unbindRemoteService failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "unbindRemoteService RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 添加用户关闭Channel的ID
     */
    public void addUserCloseChannelId(long channelId) {
        // The id is forwarded without a range check, and nothing is returned. A missing binder or
        // a RemoteException is only logged.
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendDFileRate: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            binder.addUserCloseChannelId(channelId);
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendDFileRate RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 关闭通道
     */
    public final int closeChannel(String sessioName, String remoteUrl) {
        // Both strings must be non-empty. They are passed to the remote addAlias call, whose
        // result is returned, with 0 meaning success.
        int ret = -1;
        if (TextUtils.isEmpty(sessioName) || TextUtils.isEmpty(remoteUrl)) {
            LogHelper.logError("NearbyInterface", "closeChannel: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeChannel: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.addAlias(sessioName, remoteUrl);
            if (ret != 0) {
                LogHelper.logError("NearbyInterface", "closeChannel: failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeChannel: RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 关闭文件通道
     */
    public final void closeFileChannel(FileChannel channel) {
        // The whole channel object goes to transferFile without a local null check; a negative
        // result is logged.
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeFileChannel: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            int result = binder.transferFile(channel);
            if (result < 0) {
                LogHelper.logError("NearbyInterface", "closeFileChannel failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeFileChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 关闭Nstackx通道
     */
    public final void closeNstackxChannel(long channelId) {
        // Negative ids are rejected. The remote removeChannel result is only logged.
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "closeNstackxChannel: invalid param");
            return;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeNstackxChannel: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            int result = binder.removeChannel(channelId);
            if (result < 0) {
                LogHelper.logError("NearbyInterface", "closeNstackxChannel failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeNstackxChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 关闭代理通道
     */
    public final void closeProxyChannel(long channelId) {
        // Negative ids are rejected. The remote closeChannel result is only logged.
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "closeProxyChannel: invalid param");
            return;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeProxyChannel: binder is null");
            return;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            int result = binder.closeChannel(channelId);
            if (result < 0) {
                LogHelper.logError("NearbyInterface", "closeProxyChannel failed ret=" + result);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeProxyChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
    }

    /**
     * 关闭Sheer通道
     */
    public final int closeSheerChannel(long channelId) {
        // Returns -1 for a negative id or a missing binder. Otherwise it returns the
        // releaseChannel result.
        int ret = -1;
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "closeSheerChannel: invalid param");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeSheerChannel: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.releaseChannel(channelId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "closeSheerChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeSheerChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 关闭ThirdDev通道
     */
    public final int closeThirdDevChannel(String remoteDeviceId) {
        // Needs a non-empty device id; it returns -1 locally otherwise.
        int ret = -1;
        if (TextUtils.isEmpty(remoteDeviceId)) {
            LogHelper.logError("NearbyInterface", "closeThirdDevChannel: device id is null");
            return ret;
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "closeThirdDevChannel: binder is null");
            return ret;
        }
        long ident = Binder.clearCallingIdentity();
        try {
            ret = binder.closeThirdDevChannel(remoteDeviceId);
            if (ret < 0) {
                LogHelper.logError("NearbyInterface", "closeThirdChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "closeThirdChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * 创建SessionServer
     */
    public final int createSessionServer(String sessionName, SessionCallback callback, String rootPath) {
        // This early check avoids building a listener for a name already taken. addEntry repeats
        // the check under the write lock, so two racing creators cannot both succeed.
        NearbySessionBridge.ChannelListener server = getServer(sessionName);
        if (server != null) {
            LogHelper.logError("NearbyInterface", "createSessionServer: already created " + sessionName);
            return -1;
        }

        Application currentApplication = ApplicationHelper.getCurrentApplication();
        server = new ChannelListener(currentApplication, sessionName, callback, rootPath);
        // Makes addChannelListener call registerChannelListener before subscribe.
        server.useRegisterApi = true;
        // The local entry is added before remote registration, so callbacks that arrive as soon as
        // registration succeeds already find the server by name.
        boolean succ = addEntry(sessionName, server);
        LogHelper.logInfo("NearbyInterface", "addEntry: succ=" + succ + " name=" + sessionName);

        if (!succ) {
            LogHelper.logError("NearbyInterface", "createSessionServer: addEntry failed");
            return -1;
        } else {
            // Registers under a fixed package name, the same value ChannelListener.pkgName starts
            // with. A negative result removes the local entry again, so a later retry with the
            // same name is not refused as a duplicate.
            int ret = addChannelListener("com.hihonor.calendar", sessionName, server);
            if (ret < 0) {
                removeEntry(sessionName);
            }
            return ret;
        }
    }

    /**
     * 查询通道连接状态
     */
    public final long[] getConnectionStatus(long channelId, boolean flag) {
        // Returns an empty array when the binder is missing or the remote call throws. The channel
        // id is not checked.
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "getConnectionStatus: binder is null");
            return new long[0];
        }
        long[] status = new long[0];
        long ident = Binder.clearCallingIdentity();
        try {
            status = binder.getConnectionStatus(channelId, flag);
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "getConnectionStatus RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return status;
    }

    /**
     * 查询通道信息
     */
    public final String queryChannelInfo(long channelId) {
        // Returns the empty string for a negative id, a missing binder or a RemoteException.
        // Otherwise it returns the service's text unchanged.
        String info = "";
        if (channelId < 0) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage: invalid param");
            return "";
        }
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage: binder is null");
            return "";
        }
        long ident = Binder.clearCallingIdentity();
        try {
            info = binder.queryChannelInfo(channelId);
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(ident);
        return info;
    }

    /**
     * 根据会话名获取包名
     */
    public final String getPkgNameBySessionName(String sessionName) {
        // Gives the listener's package name, which is the field's initial constant because nothing
        // in ChannelListener reassigns it. Returns null for an unknown session name.
        NearbySessionBridge.ChannelListener server = getServer(sessionName);
        String pkgName;
        if (server == null) {
            LogHelper.logError("NearbyInterface", "getPkgNameBySessionName can't find " + sessionName);
            pkgName = null;
        } else {
            pkgName = server.getPkgName();
        }
        return pkgName;
    }

    /**
     * Taking lock makes a proxy written by another thread visible here. The proxy may still die
     * right after it is returned, which the later remote call reports as a RemoteException.
     */
    private DataBus2 getService() {
        lock.lock();
        try {
            return service;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs with lock held by every caller, so other getService calls block while it polls.
     */
    private void fetchService() {
        ContextHolder.barrier();
        LogHelper.logInfo("NearbyInterface", "getServiceFromManager: " + "DdmpDataBusService");
        IBinder result = null;

        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            // ServiceManager is not public API, so getService(String) is reached through
            // reflection.
            Method m = smClass.getMethod("getService", String.class);
            // 最多等待60秒，每500ms重试一次
            long deadline = SystemClock.uptimeMillis() + 60_000;
            while (true) {
                Object raw = m.invoke(null, "DdmpDataBusService");
                if (raw instanceof IBinder) {
                    result = (IBinder) raw;
                    break;
                }
                long remaining = deadline - SystemClock.uptimeMillis();
                if (remaining <= 0) {
                    break;
                }
                SystemClock.sleep(Math.min(500L, remaining));
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
                | ClassNotFoundException e) {
            LogHelper.logError("NearbyInterface",
                    "failed to reflect " + "DdmpDataBusService" + " service from ServiceManager, reason: "
                            + e.getMessage());
            result = null;
        }

        if (result == null) {
            LogHelper.logError("NearbyInterface", "Can not find " + "DdmpDataBusService" + " from ServiceManager");
        }

        // A null binder gives a null proxy from the AIDL asInterface, so a failed lookup leaves
        // service null.
        this.service = DataBus2.Stub.asInterface(result);
    }

    /**
     * The read lock lets many lookups run together while blocking only during addEntry or
     * removeEntry.
     */
    private NearbySessionBridge.ChannelListener getServer(String sessionName) {
        readLock.lock();
        try {
            return serverEntries.get(sessionName);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns -1 when the binder is missing or a RemoteException occurs, and the remote value when
     * a call returns negative. Otherwise it returns 0.
     */
    private int addChannelListener(String pkgName, String sessionName, NearbySessionBridge.ChannelListener channelListener) {
        DataBus2 binder = getService();
        if (binder == null) {
            LogHelper.logError("NearbyInterface", "addChannelListener: binder is null");
            return -1;
        }
        int ret = 0;
        long ident = Binder.clearCallingIdentity();
        try {
            LogHelper.logInfo("NearbyInterface", "islive: " + binder.asBinder().isBinderAlive());
            int result = 0;
            // With useRegisterApi set, registration sends a JSON version document {"VERSION":1}
            // first. subscribe runs only when that result is exactly 0.
            if (channelListener.useRegisterApi) {
                JSONObject version = new JSONObject();
                version.put("VERSION", 1);
                result = binder.registerChannelListener(pkgName, sessionName, version.toString(), channelListener);
            }
            if (result == 0) {
                result = binder.subscribe(pkgName, sessionName, channelListener);
            }
            // Only negative results change ret. A positive result from either call leaves the
            // return value at 0.
            if (result < 0) {
                LogHelper.logError("NearbyInterface", "addChannelListener: failed " + sessionName);
                ret = result;
            }
        } catch (RemoteException e) {
            LogHelper.logException("addChannelListener RemoteException: " + sessionName + e.getMessage(), e);
            ret = -1;
        } catch (JSONException jsonExc) {
            LogHelper.logError("NearbyInterface", "json exception" + sessionName + jsonExc);
        }
        Binder.restoreCallingIdentity(ident);
        return ret;
    }

    /**
     * A null context or an empty path counts as private. Otherwise a path is private only if it
     * starts with this package's files or cache dir, in either the /data/data or the /data/user/0
     * form.
     */
    public static boolean isPrivateDir(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            LogHelper.logError("NearbyInterface", "context null or no path");
            return true;
        }
        try {
            // For package p, both "/data/user/0/p/files/a.txt" and "/data/data/p/cache/x" count
            // as private.
            String privateDir = "/data/data/" + context.getPackageName() + "/files";
            String privateSymbolDir = "/data/user/0/" + context.getPackageName() + "/files";
            if (!TextUtils.isEmpty(privateDir)
                    && (path.startsWith(privateDir) || path.startsWith(privateSymbolDir))) {
                return true;
            }

            privateDir = "/data/data/" + context.getPackageName() + "/cache";
            privateSymbolDir = "/data/user/0/" + context.getPackageName() + "/cache";
            if (!TextUtils.isEmpty(privateDir)
                    && (path.startsWith(privateDir) || path.startsWith(privateSymbolDir))) {
                return true;
            }
        } catch (NullPointerException e) {
            LogHelper.logError("NearbyInterface", "check private failed");
        }

        // Any other path, such as one on external storage or in another package's directory, is
        // reported as not private.
        return false;
    }

    /**
     * 恢复成功后 重新订阅服务端监听
     */
    static void handleBinderDied(NearbySessionBridge sdk) {
        // Sessions matched by ClosedSessionFilter are closed before the proxy is replaced, because
        // their channels belonged to the dead service.
        SessionManager.getInstance().closeSessionWithCondition(new ClosedSessionFilter(sdk));
        sdk.lock.lock();
        try {
            // The watcher is unlinked while the old proxy is still set, because
            // unlinkDeathRecipient needs it to reach the binder.
            if (sdk.service != null) {
                // 在置空之前解绑死亡通知
                sdk.unlinkDeathRecipient();
                sdk.service = null;
            }

            // Service is always null at this point, so a new lookup always runs. It can block this
            // thread, the Binder death thread, for up to 60 seconds.
            if (sdk.service == null) {
                sdk.fetchService();
                if (sdk.service != null) {
                    sdk.linkDeathRecipient();
                }
            }

            // If the service is still missing, the listeners are not re-registered. The next
            // getInstance call retries the lookup, but it does not re-register them.
            if (sdk.service == null) {
                LogHelper.logError("NearbyInterface", "init getService failed " + "DdmpDataBusService");
                return;
            }
        } finally {
            sdk.lock.unlock();
        }

        // Every stored server is subscribed again on the new proxy with the same listener object.
        // Failures are ignored. Holding the read lock makes addEntry and removeEntry wait until
        // the loop ends.
        sdk.readLock.lock();
        try {
            for (NearbySessionBridge.ChannelListener server : sdk.serverEntries.values()) {
                sdk.addChannelListener(server.getPkgName(), server.getSessionName(), server);
            }
        } finally {
            sdk.readLock.unlock();
        }
    }

    /**
     * Handles a callback that arrives before the opener has made its holder: a holder is created
     * and given the session, so the opener's later lookup finds it. A null session with no holder
     * does nothing, so a cancel for an id nobody waits on leaves no entry behind.
     */
    static void setPendingSession(NearbySessionBridge bridge, long channelId, Session session) {
        synchronized (bridge.pendingSessions) {
            SessionHolder sessionHolder = bridge.pendingSessions.get(channelId);
            if (sessionHolder == null && session != null) {
                sessionHolder = new SessionHolder(channelId);
                bridge.pendingSessions.put(channelId, sessionHolder);
            }
            if (sessionHolder != null) {
                sessionHolder.setSession(session);
            }
        }
    }

    static void handleOpenChannelFailed(NearbySessionBridge bridge, String channelIdErrorCode) {
        // Expects exactly "channelId;errorCode". For example, "12;-9" gives channel 12 and error
        // -9, while "12" or "12;-9;x" is rejected. Non-numeric parts are caught and logged.
        String[] params = channelIdErrorCode.split(";");

        if (params.length != 2) {
            LogHelper.logError("NearbyInterface", "onEventOpenChannelFailed: invalid param, param numbers=" + params.length);
            return;
        }
        try {
            long channelId = Long.parseLong(params[0]);
            int error = Integer.parseInt(params[1]);
            LogHelper.logError("NearbyInterface", "onEventOpenChannelFailed : " + channelId + " errorCode : " + error);
            // A synchronous opener waiting on this channel is woken first, with the error. Then
            // any existing session is updated.
            bridge.setErrCode(error, channelId);
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session != null) {
                // Error -1000 marks the session as closed by the user instead of storing an error
                // code.
                if (error == -1000) {
                    session.markClosedByUser();
                } else {
                    session.setErrCode(error);
                }
            }
        } catch (NumberFormatException e) {
            LogHelper.logError("NearbyInterface", "onEventOpenChannelFailed, NumberFormatException: invalid param, param=" + channelIdErrorCode);
        }
    }

    // ========== 【死亡监听】 ==========

    /**
     * 链接远程服务的死亡通知
     */
    private void linkDeathRecipient() {
        // A new DeathWatcher is made for each link, so unlinkDeathRecipient later removes exactly
        // the one linked to the current proxy.
        lock.lock();
        try {
            if (deathWatcher != null) {
                deathWatcher = null;
            }
            deathWatcher = new DeathWatcher();
            if (service != null) {
                // linkToDeath throws RemoteException when the binder is already dead. That case is
                // only logged, so no death callback will come for this proxy.
                service.asBinder().linkToDeath(deathWatcher, 0);
            }
        } catch (RemoteException e) {
            LogHelper.logError("NearbyInterface", "Failed to link to death, error: " + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * 解绑远程服务的死亡通知
     */
    private void unlinkDeathRecipient() {
        // unlinkToDeath throws NoSuchElementException when the recipient is not linked to that
        // binder. The warning path covers a death link that was never made, and the field is then
        // left as it was.
        lock.lock();
        try {
            if (deathWatcher != null) {
                if (service != null) {
                    service.asBinder().unlinkToDeath(deathWatcher, 0);
                }
                deathWatcher = null;
            }
        } catch (NoSuchElementException e) {
            LogHelper.logWarn("NearbyInterface", "death recipient is already released");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Binder 死亡回调，在服务进程异常终止时触发
     */
    private final class DeathWatcher implements IBinder.DeathRecipient {
        /**
         * Called on a Binder thread when the remote process dies. It works through the static
         * instance, since a watcher is only ever linked to the singleton's proxy.
         */
        @Override
        public void binderDied() {
            ContextHolder.barrier();
            LogHelper.logInfo("NearbyInterface", "binderDied: " + "DdmpDataBusService");
            if (instance != null) {
                handleBinderDied(instance);
            }
        }
    }

    // ========== 【死亡监听】 ==========

    private static final class PeerNameFilter implements SessionManager.SessionFilter {
        /**
         * Matches sessions whose getPeerDeviceId equals serviceName; onDeviceOffline uses it. A
         * null session never matches, and serviceName must not be null or equals throws.
         */
        private final String serviceName;

        PeerNameFilter(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public boolean matches(Session session) {
            if (session == null) {
                return false;
            }
            return serviceName.equals(session.getPeerDeviceId());
        }
    }

    private static final class GroupIdFilter implements SessionManager.SessionFilter {
        /**
         * Matches sessions whose getGroupId equals groupId; onGroupOffline uses it. A null session
         * never matches, and groupId must not be null.
         */
        private final String groupId;

        GroupIdFilter(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public boolean matches(Session session) {
            if (session == null) {
                return false;
            }
            return groupId.equals(session.getGroupId());
        }
    }

    /**
     * Get and remove happen under one write lock, so exactly one of two concurrent removers gets
     * true.
     */
    private boolean removeEntry(String sessionName) {
        Lock wlock = writeLock;
        wlock.lock();
        boolean success = false;
        try {
            HashMap<String, NearbySessionBridge.ChannelListener> entryMap = serverEntries;
            NearbySessionBridge.ChannelListener info = entryMap.get(sessionName);
            if (info != null) {
                entryMap.remove(sessionName);
                success = true;
            }
        } finally {
            wlock.unlock();
        }

        LogHelper.logInfo("NearbyInterface", "removeEntry: succ=" + success + " name=" + sessionName);
        return success;
    }

    /**
     * The first writer wins: an existing entry is never replaced, and the caller gets false.
     */
    private boolean addEntry(String sessionName, NearbySessionBridge.ChannelListener info) {
        Lock wlock = writeLock;
        wlock.lock();
        boolean success = false;
        try {
            HashMap<String, NearbySessionBridge.ChannelListener> entryMap = serverEntries;
            NearbySessionBridge.ChannelListener oldInfo = entryMap.get(sessionName);
            if (oldInfo == null) {
                LogHelper.logInfo("NearbyInterface", "put entryMap, name=" + sessionName);
                entryMap.put(sessionName, info);
                success = true;
            }
        } finally {
            wlock.unlock();
        }

        return success;
    }

    /**
     * Runs under the same monitor as setPendingSession, so a callback cannot recreate the entry
     * partway through a get-then-put.
     */
    private void removePendingSession(long channelId) {
        synchronized (pendingSessions) {
            pendingSessions.remove(channelId);
        }
    }

    /**
     * Only the first failure for a channel is recorded. A later error finds a non-zero result code
     * and is just logged. The holder is released with the error and given a null session, which
     * wakes the waiting opener.
     */
    private void setErrCode(int error, long channelId) {
        synchronized (pendingSessions) {
            SessionHolder sessionHolder = pendingSessions.get(channelId);
            if (sessionHolder != null) {
                if (sessionHolder.getResultCode() == 0) {
                    sessionHolder.release(error);
                    sessionHolder.setSession(null);
                } else {
                    LogHelper.logInfo("NearbyInterface", "setErrCode chId:" + channelId
                            + " newError:" + error + " error:" + sessionHolder.getResultCode());
                }
            }
        }
    }

    /**
     * Used for an asynchronous reuse of an existing session. The server is found by the session's
     * own local name, and the callback runs synchronously on the caller's thread. A missing
     * listener or callback is only logged.
     */
    private void notifySessionOpened(Session session) {
        if (session == null) {
            LogHelper.logError("NearbyInterface", "notifySessionOpened: session is null");
            return;
        }

        String localSessionName = session.getMySessionName();
        ChannelListener listener = getServer(localSessionName);
        if (listener == null) {
            LogHelper.logError("NearbyInterface", "notifySessionOpened: channel listenr is null");
            return;
        }

        SessionCallback cb = listener.getCallback();
        if (cb == null) {
            LogHelper.logError("NearbyInterface", "notifySessionOpened: session listenr is null");
            return;
        }

        cb.onSessionCreated(session);
    }

    /**
     * The Binder stub that the remote service calls for one session server. Most overridden
     * methods are incoming events that forward to a handler method. As an inner class it uses the
     * bridge's handler thread and pendingSessions.
     */
    final class ChannelListener extends ChannelListenerStub {
        private Application appContext = null;
        private SessionCallback callback = null;
        private String sessionName;
        private String rootPath;
        /**
         * Never reassigned, so every listener reports the same package name through getPkgName.
         */
        private String pkgName = "com.hihonor.calendar";
        private boolean useRegisterApi = false;
        /**
         * Route type per channel, recorded only by acceptChannel. onMsgReceived uses it to decide
         * between inline and handler-thread delivery.
         */
        private HashMap<Long, Integer> channelFlags = new HashMap<>();

        public ChannelListener(Application application, String sessionName, SessionCallback callback, String rootPath) {
            // Registers this object under the listener descriptor, so an asInterface lookup in the
            // same process returns it directly instead of a proxy.
            attachInterface(this, "com.hihonor.hwddmp.servicebus.IChannelListener");
            this.sessionName = sessionName;
            this.appContext = application;
            this.callback = callback;
            this.rootPath = rootPath;
        }

        /**
         * Creates the shared thread once. If the looper is null the handler stays null, and the
         * next call tries again with a new thread.
         */
        private void startHandlerThread() {
            synchronized (handlerLock) {
                if (handler == null) {
                    handlerThread = new HandlerThread("NearbyInterface");
                    handlerThread.start();
                    Looper looper = handlerThread.getLooper();
                    if (looper != null) {
                        handler = new Handler(looper);
                    } else {
                        LogHelper.logError("NearbyInterface", "get looper is null");
                    }
                }
            }
        }

        /**
         * Sessions for which isForSt is true are closed through SessionManager.onSessionClosed,
         * and others through closeSession with false. With no session yet, a pending opener is
         * woken with null so it does not wait until timeout.
         */
        private void closeSessionByChannelId(long channelId) {
            SessionManager manager = SessionManager.getInstance();
            Session session = manager.getSessionById(channelId);
            if (session != null) {
                LogHelper.logInfo("NearbyInterface", "closeSessionByChannelId session=" + session);
                if (session.isForSt()) {
                    manager.onSessionClosed(channelId);
                } else {
                    manager.closeSession(session, false);
                }
            } else {
                // SessionHolder仍可能等待此 channelId 的 Session
                setPendingSession(NearbySessionBridge.this, channelId, null);
            }
        }

        /**
         * Used when the server has no callback. It registers a new Session with no listener, its
         * own package name and the given type, and records the channel's route type. If
         * SessionManager refuses the session, the waiting opener still wakes, with null.
         */
        private void acceptChannel(long channelId, BusChannel channel, int flag) {
            if (channel == null) {
                LogHelper.logError("NearbyInterface", "acceptChannel channel is null");
                return;
            }
            boolean isPassiveMode = channel.isServerSide();
            Session session = new Session();
            session.setChannel(channel);
            session.setSessionType(flag);
            session.setListener(null);
            Application application = this.appContext;
            session.setPackageName(application.getPackageName());
            channel.setContext(application.getApplicationContext());
            channelFlags.put(channelId, channel.getRouteType());
            if (!SessionManager.getInstance().addEntry(session)) {
                LogHelper.logError("NearbyInterface", "acceptChannel: addSessionImpl failed");
                session = null;
            }
            // As in acceptChannelST, only the side that opened the channel has a waiter.
            if (!isPassiveMode) {
                setPendingSession(NearbySessionBridge.this, channelId, session);
            }
        }

        /**
         * Reuses the session already stored for this id, which is what happens on a reconnect, or
         * makes a new one. It then rebinds the channel and callback and clears old errors. Returns
         * 0 on success and -1 for a null channel or a refused registration.
         */
        private int acceptChannelST(long channelId, BusChannel channel, int flag) {
            if (channel == null) {
                return -1;
            }
            LogHelper.logError("NearbyInterface", "channel is reconnect" + channel.isReconnect());
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session == null) {
                session = new Session();
            }
            boolean isPassiveMode = channel.isServerSide();
            // A reconnected channel is enabled before it is attached to the session.
            if (channel.isReconnect()) {
                channel.enable();
            }
            session.setChannel(channel);
            session.setSessionType(flag);
            session.setListenerST(callback);
            session.setPackageName(appContext.getPackageName());
            channel.setContext(appContext.getApplicationContext());
            session.resetErrCode();
            SessionManager manager = SessionManager.getInstance();
            boolean reconnect = channel.isReconnect();
            // Only new channels are added to SessionManager; a reconnected session is already
            // there. On a refusal the opener's waiter is woken with null, while a server-side
            // channel has no waiter to wake.
            if (!reconnect && !manager.addEntry(session)) {
                LogHelper.logError("NearbyInterface", "acceptChannelST: addSessionImpl failed");
                if (!isPassiveMode) {
                    setPendingSession(NearbySessionBridge.this, channelId, null);
                }
                return -1;
            }

            // The server's callback gets onSessionReconnected or onSessionCreated before the
            // opener's waiter is woken. In synchronous mode the callback therefore runs before
            // openSessionST returns.
            if (channel.isReconnect()) {
                session.resetErrCode();
                callback.onSessionReconnected(session);
            } else {
                callback.onSessionCreated(session);
            }

            // Reconnects do not wake a waiter, since no synchronous open waits for them.
            if (!isPassiveMode && !channel.isReconnect()) {
                setPendingSession(NearbySessionBridge.this, channelId, session);
            }

            return 0;
        }

        @Override
        public void sendTriple(long channelId, long arg1, long arg2) {
            onTripleMsgReceivedResult(channelId, arg1, arg2);
        }

        public void onTripleMsgReceivedResult(long channelId, long arg1, long arg2) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public int connectDirect(long channelId, DirectChannel channel) {
            return onDirectChannelOpened(channelId, channel);
        }

        public int onDirectChannelOpened(long channelId, DirectChannel channel) {
            // A session type of 0 or less from the channel falls back to 2. For example, 0 becomes
            // 2 and 16 stays 16.
            return acceptChannelST(channelId, channel, channel.getSessionType() > 0 ? channel.getSessionType() : 2);
        }

        @Override
        public void setChannelPriority(int arg, long channelId) {
            onChannelPriority(arg, channelId);
        }

        public void onChannelPriority(int arg, long channelId) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public int receiveBytes(byte[] data, long channelId) {
            return onMsgReceived(data, channelId);
        }

        /**
         * Channels whose recorded route type is 8 are delivered inline on the Binder thread, and
         * the session's result is returned. Everything else is queued on the shared handler
         * thread, and 0 is returned once it is posted, before it runs. acceptChannelST records no
         * route type, so its channels always use the queue.
         */
        public int onMsgReceived(byte[] data, long channelId) {
            HashMap<Long, Integer> flags = channelFlags;
            if (flags.get(channelId) != null && flags.get(channelId).intValue() == 8) {
                Session session = SessionManager.getInstance().getSessionById(channelId);
                if (session == null) {
                    LogHelper.logError("NearbyInterface", "onMessageReceived: no session for channelId=" + channelId);
                    return -1;
                }
                return session.onMessageReceived(data);
            }
            startHandlerThread();
            if (handler != null) {
                if (!handler.post(new MessageReceivedTask(data, channelId))) {
                    LogHelper.logError("NearbyInterface", "onMessageReceived: post runnable failed");
                    return -1;
                }
                return 0;
            }
            LogHelper.logError("NearbyInterface", "proxyMsghandler is null");
            return -1;
        }

        @Override
        public int sendDataWithFlag(byte[] msg, long channelId, int transId) {
            return onEventNstackxChannelMsgRecvResult(msg, channelId, transId);
        }

        /**
         * Returns -1 only when no session exists. A session that is not alive, or one with an
         * unknown type, still returns 0, so the data is dropped with no error reported back.
         */
        public int onEventNstackxChannelMsgRecvResult(byte[] msg, long channelId, int transId) {
            LogHelper.logInfo("NearbyInterface", "onNstackxChannelMsgRecvResult: channelId=" + channelId + " transId=" + transId);
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session == null) {
                LogHelper.logError("NearbyInterface", "onNstackxChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }

            if (!session.isAlive()) {
                LogHelper.logDebug("NearbyInterface", "onNstackxChannelMsgRecvResult: session not Alive" + session);
                return 0;
            }

            // Dispatches on the session type values 1, 2, 8, 16, 32 and 64, each to its own
            // receive handler.
            switch (session.getSessionType()) {
                case 1:
                    session.onCommandReceived(msg);
                    break;
                case 2:
                    session.onBytesReceived(msg);
                    break;
                case 8:
                    session.onMessageReceived(msg);
                    break;
                case 16:
                    session.onVideoReceived(msg);
                    break;
                case 32:
                    session.onAudioReceived(msg);
                    break;
                case 64:
                    session.onStreamReceived(msg);
                    break;
                default:
                    LogHelper.logError("NearbyInterface", "onNstackxChannelMsgRecvResult: getFlags invaild, channelId=" +
                            channelId + " flag=" + session.getSessionType());
            }
            return 0;
        }

        @Override
        public int sendCharacteristicData(long channelId, MLCharacteristic characteristic, byte[] dataArray) {
            int ret;
            SessionManager manager = SessionManager.getInstance();
            Session session = manager.getSessionById(channelId);
            if (session == null) {
                LogHelper.logError("SessionManager", "onDataAvailable: no session for channelId=" + channelId);
                ret = -1;
            } else {
                // A negative result from the session's handler also closes that session, with the
                // close flag set to true.
                ret = session.onBytesReceivedExBle(characteristic, dataArray);
                if (ret < 0) {
                    manager.closeSession(session, true);
                }
            }

            LogHelper.logDebug("NearbyInterface", "onSheerDataReceivedExMLink ret: " + ret);
            // Maps the result for the caller: 0 becomes -1 and any non-zero value becomes 0. For
            // example, a missing session (-1) returns 0, and a handler result of 0 returns -1.
            ret = (ret != 0) ? 0 : -1;

            return ret;
        }

        @Override
        public void closeChannel(long channelId) {
            // The close, reset and release events all end in closeSessionByChannelId, which also
            // wakes any opener still waiting on the id.
            closeSessionByChannelId(channelId);
        }

        @Override
        public void resetChannel(long channelId) {
            resetSheerChannel(channelId);
        }

        public void resetSheerChannel(long channelId) {
            closeSessionByChannelId(channelId);
        }

        @Override
        public void disconnect(long channelId) {
            onChannelOpenCanceled(channelId);
        }

        /**
         * Wakes a waiting opener with no session. Existing sessions for the id are not closed.
         */
        public void onChannelOpenCanceled(long channelId) {
            setPendingSession(NearbySessionBridge.this, channelId, null);
        }

        public String getPkgName() {
            return this.pkgName;
        }

        SessionCallback getCallback() {
            return callback;
        }

        @Override
        public void sendMessage(int result, long channelId, String remoteUrl, int ackId) {
            onMsgReceivedResult(result, channelId, remoteUrl, ackId);
        }

        public void onMsgReceivedResult(int result, long channelId, String remoteUrl, int ackId) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public void setSessionTag(int shutdownReason, String peerDeviceId) {
            onLinkShutdown(shutdownReason, peerDeviceId);
        }

        /**
         * Closes the sessions that SessionTypeFilter matches for this device and reason.
         */
        public void onLinkShutdown(int shutdownReason, String peerDeviceId) {
            LogHelper.logInfo("NearbyInterface", "onLinkShutdown: " + shutdownReason);
            SessionManager.getInstance().closeSessionWithCondition(new SessionTypeFilter(peerDeviceId, shutdownReason));
        }

        public String getSessionName() {
            return this.sessionName;
        }

        @Override
        public void updateWindow(long channelId, long arg1, long arg2) {
            onWindowStatus(channelId, arg1, arg2);
        }

        public void onWindowStatus(long channelId, long arg1, long arg2) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public int attachFileChannel(long channelId, FileChannel channelInfo) {
            return onFileChannelOpened(channelId, channelInfo);
        }

        public int onFileChannelOpened(long channelId, FileChannel channelInfo) {
            LogHelper.logInfo("NearbyInterface", "file channel opened: " + channelId + ", listener: null");
            // File channels are always accepted through the ST path with session type 4, whatever
            // their own type.
            return acceptChannelST(channelId, channelInfo, 4);
        }

        @Override
        public int queryChannelState(long channelId) {
            return onEventServiceChannel(channelId);
        }

        /**
         * The close is deferred to the handler thread, and 0 is returned once it is queued. -1
         * means the thread could not be started or the post was refused.
         */
        public int onEventServiceChannel(long channelId) {
            startHandlerThread();
            if (handler != null) {
                boolean result = handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeSessionByChannelId(channelId);
                    }
                });
                if (!result) {
                    LogHelper.logError("NearbyInterface", "onMessageReceived: post runnable failed");
                    return -1;
                }
                return 0;
            }
            LogHelper.logError("NearbyInterface", "proxyMsghandler is null");
            return -1;
        }

        @Override
        public String getServiceVersion() {
            return onGetCommonDataWorkerServiceVersion();
        }

        /**
         * rootPath must not be null, or new File throws. mkdir makes only the last directory
         * level, so a missing parent leaves it uncreated. A root inside the app's internal files
         * or cache directory is reported as the marker "PRIVATE_DIR" instead of the path.
         */
        public String onGetCommonDataWorkerServiceVersion() {
            File tempFile = new File(rootPath);
            if (!tempFile.exists()) {
                boolean result = tempFile.mkdir();
                LogHelper.logError("NearbyInterface", "root path mkdir result: " + result);
            }
            // Group access is granted whether or not mkdir succeeded. grantGroupPermission skips
            // paths outside external storage on its own.
            grantGroupPermission(appContext, rootPath);
            if (isPrivateDir(appContext, rootPath)) {
                return "PRIVATE_DIR";
            }
            return rootPath;
        }

        @Override
        public void removeService(String groupId) {
            onGroupOffline(groupId);
        }

        /**
         * Closes every session whose group id equals the offline group's id.
         */
        public void onGroupOffline(String groupId) {
            LogHelper.logInfo("NearbyInterface", "onGroupOffline");
            SessionManager.getInstance().closeSessionWithCondition(new GroupIdFilter(groupId));
        }

        @Override
        public void notifyEvent(int eventCode, String filePath, long channelId) {
            onFileEvent(eventCode, filePath, channelId);
        }

        /**
         * Only acts when the server has a callback and the session exists, and then cancels the
         * URI permission for filePath.
         */
        public void onFileEvent(int eventCode, String filePath, long channelId) {
            if (callback != null) {
                Session session = SessionManager.getInstance().getSessionById(channelId);
                if (session != null) {
                    session.cancelUriPermission2(filePath);
                }
            }
        }

        @Override
        public void sendList(long channelId, int event, ArrayList list, int extra) {
            onQosEventEx(channelId, event, list, extra);
        }

        public void onQosEventEx(long channelId, int event, ArrayList list, int extra) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public void releaseChannel(long channelId) {
            resetFileChannel(channelId);
        }

        public void resetFileChannel(long channelId) {
            closeSessionByChannelId(channelId);
        }

        @Override
        public void bindSheerChannel(long channelId, SheerChannel mlinkChannel) {
            onSheerChannelOpened(channelId, mlinkChannel);
        }

        /**
         * A server with a callback uses the ST path; without one, the plain path registers a
         * session with no listener. Both use session type 2.
         */
        public void onSheerChannelOpened(long channelId, SheerChannel mlinkChannel) {
            if (callback != null) {
                acceptChannelST(channelId, mlinkChannel, 2);
                return;
            }
            acceptChannel(channelId, mlinkChannel, 2);
        }

        @Override
        public void putConfig(String eventType, String eventValue) {
            onChannelEvent(eventType, eventValue);
        }

        public void onChannelEvent(String eventType, String eventValue) {
            LogHelper.logInfo("NearbyInterface", "onChannelEvent :" + eventType);
            // A null eventType would throw on the String switch. The two failure events share one
            // handler, which expects a value of the form "channelId;errorCode".
            switch (eventType) {
                case "openChannelFailed":
                case "onNstackxChannelError":
                    LogHelper.logInfo("NearbyInterface", "openChannelFailed!");
                    handleOpenChannelFailed(NearbySessionBridge.this, eventValue);
                    break;
                case "closeSTChannelForSave":
                    LogHelper.logInfo("NearbyInterface", "closeSTChannelForSave!");
                    // Closes every session that is open for ST.
                    SessionManager.getInstance().closeSessionWithCondition(new ClosedSessionFilter(NearbySessionBridge.this));
                    break;
                default:
                    LogHelper.logError("NearbyInterface", "onChannelEvent: command parse fail, command=" + eventType);
                    break;
            }
        }

        @Override
        public int bindStubChannel(long channelId, StubChannel stubChannel) {
            return onStubChannelOpened(channelId, stubChannel);
        }

        public int onStubChannelOpened(long channelId, StubChannel stubChannel) {
            // A stub channel's session type of 0 or less falls back to 1.
            return acceptChannelST(channelId, stubChannel, stubChannel.getSessionType() > 0 ? stubChannel.getSessionType() : 1);
        }

        @Override
        public int sendBytes(byte[] data, long channelId) {
            // SessionManager.onDataAvailable finds the session. Its 0 is reported as -1, and any
            // other value as 0.
            int ret = SessionManager.getInstance().onDataAvailable(data, channelId);
            LogHelper.logDebug("NearbyInterface", "onSheerDataReceived ret: " + ret);
            return ret == 0 ? -1 : 0;
        }

        @Override
        @Deprecated
        public void onSessionOverQosSpec(long channelId) {
            // Forwards only when both the callback and a session for the id exist.
            SessionCallback cb = this.callback;
            if (cb != null) {
                Session session = SessionManager.getInstance().getSessionById(channelId);
                if (session != null) {
                    cb.onSessionOverQosSpec(session);
                }
            }
        }

        @Override
        public void pushStrings(long channelId, int event, ArrayList list) {
            onQosEvent(channelId, event, list);
        }

        public void onQosEvent(long channelId, int event, ArrayList list) {
            SessionCallback cb = this.callback;
            if (cb != null) {
                SessionManager.getInstance().getSessionById(channelId);
                // The callback gets the event and list but no session reference.
                cb.onSessionStatus(event, list);
            }
        }

        @Override
        public int openChannel(long channelId, String qoeConfig) {
            return onEventNstackxChannelQoeEvent(channelId, qoeConfig);
        }

        /**
         * Returns -1 when no session exists for the id. Otherwise the QoE configuration string is
         * handed to the session and 0 is returned.
         */
        public int onEventNstackxChannelQoeEvent(long channelId, String qoeConfig) {
            LogHelper.logInfo("NearbyInterface", "onNstackxChannelQoeEvent: channelId=" + channelId);
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session == null) {
                LogHelper.logError("NearbyInterface", "onNstackxChannelQoeEvent: getSession fail, channelId=" + channelId);
                return -1;
            }
            session.onQoeEvent(qoeConfig);
            return 0;
        }

        @Override
        public void setServiceName(String peerDeviceId) {
            onDeviceOffline(peerDeviceId);
        }

        public void onDeviceOffline(String peerDeviceId) {
            LogHelper.logInfo("NearbyInterface", "onDeviceOffline");
            SessionManager.getInstance().closeSessionWithCondition(new PeerNameFilter(peerDeviceId));
        }

        @Override
        public int readData(int transId, long channelId, int result) {
            return onEventNstackxChannelMsgSendResult(transId, channelId, result);
        }

        /**
         * Same dispatch as the receive path, but it passes transId and result to the matching
         * send-result handler. Only a missing session returns -1.
         */
        public int onEventNstackxChannelMsgSendResult(int transId, long channelId, int result) {
            LogHelper.logInfo("NearbyInterface", "onNstackxChannelMsgSendResult: channelId=" + channelId + " transId=" + transId);
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session == null) {
                LogHelper.logError("NearbyInterface", "onNstackxChannelMsgSendResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            if (!session.isAlive()) {
                LogHelper.logDebug("NearbyInterface", "onNstackxChannelMsgSendResult: session not Alive" + session);
                return 0;
            }

            switch (session.getSessionType()) {
                case 1:
                    session.onSendCommandResult(transId, result);
                    break;
                case 2:
                    session.onSendBytesResult(transId, result);
                    break;
                case 8:
                    session.onSendMessageResult(transId, result);
                    break;
                case 16:
                    session.onSendVideoResult(transId, result);
                    break;
                case 32:
                    session.onSendAudioResult(transId, result);
                    break;
                case 64:
                    session.onSendStreamResult(transId, result);
                    break;
                default:
                    LogHelper.logError("NearbyInterface", "onNstackxChannelMsgSendResult: getFlags invaild, channelId="
                            +
                            channelId + " flag=" + session.getSessionType());
            }
            return 0;
        }

        @Override
        public int getChannelStatus(int transId, long channelId) {
            return onStreamChannelMsgRecvResult(transId, channelId);
        }

        /**
         * Reads one frame from the start of the channel's shared memory. The frame is a
         * little-endian 4-byte length followed by that many bytes; for example, 05 00 00 00 then
         * five payload bytes gives messageLen 5. Only session types 16, 32 and 64 consume the
         * frame.
         */
        public int onStreamChannelMsgRecvResult(int transId, long channelId) {
            LogHelper.logInfo("NearbyInterface", "onStreamChannelMsgRecvResult: channelId=" + channelId + " transId=" + transId);
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session == null) {
                LogHelper.logError("NearbyInterface", "onStreamChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            if (!session.isAlive()) {
                LogHelper.logDebug("NearbyInterface", "onStreamChannelMsgRecvResult: session not Alive" + session);
                return 0;
            }
            ByteBuffer buffer = null;
            byte[] internData = null;
            try {
                SharedMemory sharedMemory = session.getChannel().getShm();
                if (sharedMemory == null) {
                    Log.e("SharedMemoryHelper", "readIndexDataList failed: sharedMemory is null");
                } else {
                    // The region is mapped read-only again on each call, so reading always starts
                    // at offset 0.
                    buffer = sharedMemory.mapReadOnly();
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                }
                if (buffer == null) {
                    LogHelper.logError("NearbyInterface", "shm buffer is null");
                    return -1;
                }
                int messageLen = buffer.getInt();
                // The payload is copied into its own array so the handlers never hold the mapping,
                // which is released below.
                internData = new byte[messageLen];
                buffer.get(internData);
            } catch (ErrnoException remoteException) {
                LogHelper.logException("stream receive RemoteException: " +
                        sessionName + remoteException.getMessage(), remoteException);
                return -1;
            }

            switch (session.getSessionType()) {
                case 16: {
                    session.onVideoReceived(internData);
                    break;
                }
                case 32: {
                    session.onAudioReceived(internData);
                    break;
                }
                case 64: {
                    session.onStreamReceived(internData);
                    break;
                }
                default:
                    LogHelper.logError("NearbyInterface", "onStreamChannelMsgRecvResult: getFlags invaild, channelId=" +
                            channelId + " flag=" + session.getSessionType());
            }
            // Unmapped only after dispatch. The early returns above happen before any buffer
            // exists, except the ErrnoException path, where mapping failed.
            SharedMemory.unmap(buffer);
            return 0;
        }

        @Override
        public void setChannelFlag(int status, long channelId) {
            onChannelStatesChanged(status, channelId);
        }

        public void onChannelStatesChanged(int status, long channelId) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public void setChannelMode(int status, long channelId) {
            onChannelStatusReport(status, channelId);
        }

        public void onChannelStatusReport(int status, long channelId) {
            if (callback != null) {
                SessionManager.getInstance().getSessionById(channelId);
            }
        }

        @Override
        public String getChannelInfo(long channelId, String relativePath) {
            // Returns the empty string when no session exists or the path leaves the root.
            // Otherwise session.createFile receives both the full and the relative path.
            Session session = SessionManager.getInstance().getSessionById(channelId);
            if (session != null) {
                String filePath = rootPath + File.separator + relativePath;
                // Keeps relative paths such as "../x" from resolving outside rootPath.
                if (!isUnderRootPath(filePath)) {
                    LogHelper.logError("NearbyInterface", "getChannelInfo: path outside root, channelId=" + channelId);
                    return "";
                }
                return session.createFile(filePath, relativePath);
            }
            return "";
        }

        /**
         * Both sides are canonicalised, and Path.startsWith compares whole name elements. For root
         * "/r", "/r/a/b" passes, "/r2/a" fails, and "/r/../other" resolves to "/other" and fails.
         * An IOException counts as outside.
         */
        private boolean isUnderRootPath(String filePath) {
            try {
                File base = new File(rootPath + File.separator).getCanonicalFile();
                File target = new File(filePath).getCanonicalFile();
                return target.toPath().startsWith(base.toPath());
            } catch (IOException e) {
                LogHelper.logError("NearbyInterface", "resolve path error: " + e.getMessage());
                return false;
            }
        }

        @Override
        public int bindNstackxChannel(long channelId, NstackxStubChannel nstackxStubChannel) {
            return onNstackxChannelOpened(channelId, nstackxStubChannel);
        }

        /**
         * The channel's session type is used as given, with no fallback. Without a callback the
         * channel is still accepted through the plain path, and the method returns -1.
         */
        public int onNstackxChannelOpened(long channelId, NstackxStubChannel nstackxStubChannel) {
            LogHelper.logInfo("NearbyInterface", "onNstackxChannelOpened: channelId=" + channelId + " channelInfo=" + nstackxStubChannel.toString());
            if (callback != null) {
                return acceptChannelST(channelId, nstackxStubChannel, nstackxStubChannel.getSessionType());
            }
            acceptChannel(channelId, nstackxStubChannel, nstackxStubChannel.getSessionType());
            return -1;
        }

        @Override
        public void sendStrings(long channelId, String[] result) {
            onFileReceiveFinished(channelId, result);
        }

        /**
         * Passes the received file list to the session, but only when the server has a callback
         * and the session exists.
         */
        public void onFileReceiveFinished(long channelId, String[] result) {
            if (callback != null) {
                Session session = SessionManager.getInstance().getSessionById(channelId);
                if (session != null) {
                    session.onReceiveFileFinished(result);
                }
            }
        }
    }

}

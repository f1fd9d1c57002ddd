/*
 * Links the calendar to a peer device through two sessions: a bytes session carrying request and
 * response packets and a file session carrying ICS files, held by one lazily built instance. init
 * registers a server for each; packets arriving on the bytes session are parsed by
 * CalendarSyncManager and dispatched by packet type. Outgoing packets go through
 * sendBytesAndCheck, which parks them in waitQuerySendBytes while a session opens and flushes them
 * from onSessionCreated. sendFiles stores a response packet and path list, sends the packet and
 * first file once the file session is ready, and each success reported to onSessionStatus looks up
 * the next path.
 */
package com.hihonor.calendar.session;

import android.content.Context;
import android.text.TextUtils;

import app.common.CommonUtils;
import com.hihonor.calendar.session.util.TlvUtils;
import app.log.ActionDispatcher;
import app.log.RatingBundleParser;
import app.threads.ThreadManager;
import app.util3.LogHelper;

import com.android.calendar.RunnableDispatcher;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.session.model.WearConsultSync;
import com.hihonor.calendar.session.model.WearQueryRequest;
import com.hihonor.calendar.session.model.WearSyncRequest;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionCallback;
import com.hihonor.hwddmp.sessionservice.SessionListener;
import com.hihonor.hwddmp.sessionservice.SessionServiceFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.Collectors;

public final class SessionServerManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile SessionServerManager sessionInstance;
    /**
     * Application context stored by init; it stays null until init runs, and preference and
     * permission calls receive it as is.
     */
    private Context context;
    /**
     * Target device of every openSession, set from each received packet by saveDeviceId and
     * reloaded from preferences when empty.
     */
    private String deviceId;
    /**
     * Packet waiting for the bytes session to open; set by sendBytesAndCheck, sent from
     * onSessionCreated, and cleared only when sendBytes gets return code 0.
     */
    private byte[] waitQuerySendBytes;
    /**
     * Response packet sent just before the first file of a batch; dropped when onFileSendComplete
     * finds no next path.
     */
    private byte[] waitSyncResponseBytes;
    /**
     * Ordered ICS paths of the current batch, stored as the caller's list itself; a completed
     * path's position picks the next one to send.
     */
    private ArrayList icsFileList;
    /**
     * Becomes true only when both session servers are created, so init skips creation afterwards
     * and removeSessionServer acts only then.
     */
    private boolean sessionServerCreated = false;
    private Session bytesSession = null;
    private Session fileSession = null;
    /**
     * Set by onSessionCreated and cleared by closeSessions or a user close; sendBytes drops its
     * data while this is false.
     */
    private boolean bytesSessionOpened = false;
    private boolean fileSessionOpened = false;
    /**
     * Keeps a batch's response packet and first file from being sent twice; set just before that
     * send, cleared by sendFile, sendFiles and the end of a batch.
     */
    private boolean sendingFirstFile = false;
    private int[] supportedAttributes = {1, 2, 3, 4};
    /**
     * True while one file transfer is under way: set right before Session.sendFile, cleared by
     * onSessionStatus or an error close; sendFile refuses to start another meanwhile.
     */
    private boolean fileSendInProgress = false;
    private SessionCallback bytesSessionListener = new SessionCallback() {
        @Override
        public final void onSessionCreated(Session session) {
            if (session == null) {
                CalendarLog.logInfo("SessionServerManager", "onSessionOpened: but session is null");
                return;
            }
            bytesSessionOpened = true;
            int sessionFlag = session.getSessionType();
            boolean isServerSide = session.isServerSide();
            CalendarLog.logInfo("SessionServerManager", "onSessionOpened: session flag:" + sessionFlag + " isServerSide:" + isServerSide);
            session.getPeerUid();
            // Type 2 matches the SessionAttribute(2) that sendBytesAndCheck opens with, so only a
            // bytes session is kept and used to flush the waiting packet.
            if (sessionFlag == 2) {
                if (isServerSide) {
                    CalendarLog.logInfo("SessionServerManager", "onSessionOpened: TYPE_BYTES server");
                } else {
                    CalendarLog.logInfo("SessionServerManager", "onSessionOpened: TYPE_BYTES client");
                }
                bytesSession = session;
                CalendarLog.logInfo("SessionServerManager", "onSessionOpened: mWaitQuerySendBytes " + waitQuerySendBytes);
                // Delivers a packet that sendBytesAndCheck queued while the session was still
                // opening; it stays queued if this send does not return 0.
                if (waitQuerySendBytes != null) {
                    sendBytes(waitQuerySendBytes);
                }
            } else {
                CalendarLog.logError("SessionServerManager", "onSessionOpened: here");
            }
        }

        @Override
        public final void onSessionError(int msgId, int code) {
            // Either value being zero counts as success: msgId 3 with code 0 is only logged, while
            // msgId 3 with code 5 closes both sessions.
            if (msgId == 0 || code == 0) {
                CalendarLog.logInfo("SessionServerManager", "sendBytes success, msgId: " + msgId + ", code: " + code);
            } else {
                CalendarLog.logError("SessionServerManager", "sendBytes error, msgId: " + msgId + ", code: " + code);
                closeSessions();
            }
        }

        @Override
        public final void onDataReceived(Session session, byte[] bytes) {
            CalendarLog.logInfo("SessionServerManager", "Receive bytes, session = " + session);
            // Recording the sender on every packet makes later openSession calls target the device
            // that last sent data, and refreshes the last connect time.
            String peerDeviceId = session.getPeerDeviceId();
            saveDeviceId(peerDeviceId);
            // getType and getPayload are read from the same CalendarSyncManager instance after
            // parsePacket, so they must follow it for this packet.
            CalendarSyncManager.getInstance().parsePacket(bytes.length, bytes);
            int parcelableId = CalendarSyncManager.getInstance().getType();
            // Hex form of the type as logged: 57860 prints as E204, 57857 as E201 and 57858 as
            // E202.
            CalendarLog.logInfo("SessionServerManager", "mParcelableId: " + Integer.toHexString(parcelableId).toUpperCase());
            switch (parcelableId) {
                // A payload that decodes to null is dropped without a reply; otherwise the decoded
                // request is handed to sendIcs.
                case 57860:
                    WearSyncRequest syncRequest = (WearSyncRequest) TlvUtils.tlvDecode(CalendarSyncManager.getInstance().getPayload(), WearSyncRequest.class);
                    if (syncRequest != null) {
                        CalendarLog.logInfo("SessionServerManager", "syncRequest:" + syncRequest.toString());
                        CalendarSyncManager.getInstance().sendIcs(syncRequest);
                    }
                    break;
                // With user consent and READ_CALENDAR granted, the received packet is sent back
                // unchanged; otherwise myEventToday is set to 2 and the re-encoded request is the
                // reply.
                case 57857:
                    WearConsultSync consultSync = (WearConsultSync) TlvUtils.tlvDecode(CalendarSyncManager.getInstance().getPayload(), WearConsultSync.class);
                    if (consultSync == null) {
                        return;
                    }
                    if (PrivacyUtil.isUserAgreed() && CalendarHelper2.hasPermission(context, "android.permission.READ_CALENDAR")) {
                        sendBytes(bytes);
                        break;
                    } else {
                        consultSync.myEventToday = 2;
                        byte[] responseBytes = CalendarSyncManager.getInstance().encodePacket(consultSync);
                        CalendarLog.logInfo("SessionServerManager", "send consultResponse code:" + consultSync.myEventToday);
                        sendBytes(responseBytes);
                        return;
                    }
                case 57858:
                    WearQueryRequest request = (WearQueryRequest) TlvUtils.tlvDecode(CalendarSyncManager.getInstance().getPayload(), WearQueryRequest.class);
                    if (request != null) {
                        CalendarLog.logInfo("SessionServerManager", "queryRequest:" + request.systemTimestamp);
                        CalendarSyncManager.getInstance().getClass();
                        WearIcsHelper.getInstance(CommonUtils.getAppContext()).getMyDayData(7, false, request.systemTimestamp);
                    }
                    break;
                default:
                    CalendarLog.logWarn("SessionServerManager", "Unknown parcelableId");
                    break;
            }
        }

        @Override
        public void onSessionClosed(SessionListener result) {
            Session session = (Session) result;
            CalendarLog.logInfo("SessionServerManager", "onSessionClosed " + session.getErrCode());
            // Any nonzero error closes both sessions; a clean close counts only when both ends use
            // the bytes name and the user closed it.
            if (session.getErrCode() != 0) {
                closeSessions();
                CalendarLog.logError("SessionServerManager", "onSessionClosed error code: " + session.getErrCode() + " type: " + session.getSessionType());
            } else if ("com.dorbebex.calendar".equals(session.getPeerSessionName()) && "com.dorbebex.calendar".equals(session.getMySessionName()) && session.isClosedByUser()) {
                closeSessions();
                CalendarLog.logInfo("SessionServerManager", "Session closed!");
                bytesSessionOpened = false;
            }
        }
    };
    /**
     * Callbacks for the file session server; errors and incoming data on it are ignored.
     */
    private SessionCallback fileSessionListener = new SessionCallback() {
        @Override
        public final void onSessionCreated(Session session) {
            if (session == null) {
                CalendarLog.logWarn("SessionServerManager", "file onSessionOpened: but session is null");
                return;
            }
            int sessionFlag = session.getSessionType();
            CalendarLog.logInfo("SessionServerManager", "file onSessionOpened: session flag:" + sessionFlag + ", isLive:" + session.isAlive());
            // Type 4 matches the SessionAttribute(4) used by sendFile and sendFiles; other session
            // types are ignored and leave fileSessionOpened unchanged.
            if (sessionFlag == 4) {
                fileSessionOpened = true;
                fileSession = session;
                CalendarLog.logInfo("SessionServerManager", "file onSessionOpened: mWaitSyncResponseBytes " + (waitSyncResponseBytes != null) + ", mIcsFileList " + (icsFileList != null) + ", mIcsFileList size " + (icsFileList != null && !icsFileList.isEmpty()) + ", mIsSendFirstFile:" + sendingFirstFile);
                // Follow-up work for the opened session runs on a worker thread rather than in
                // this callback.
                ThreadManager.getInstance().postToWorker(new androidx.room.g_2(SessionServerManager.this, 4));
            }
        }

        @Override
        public final void onSessionError(int ErrCode, int code) {
        }

        @Override
        public final void onDataReceived(Session session, byte[] bytes) {
        }

        @Override
        public void onSessionClosed(SessionListener result) {
            Session session = (Session) result;
            CalendarLog.logInfo("SessionServerManager", "file onSessionClosed " + session.getErrCode() + ", isLive:" + session.isAlive());
            if (session.getErrCode() != 0) {
                // Both file flags are reset here because closeSessions clears only
                // bytesSessionOpened.
                fileSessionOpened = false;
                fileSendInProgress = false;
                closeSessions();
                CalendarLog.logError("SessionServerManager", "file onSessionClosed error code: " + session.getErrCode() + " type: " + session.getSessionType());
            } else if ("com.dorbebex.calendar.file".equals(session.getPeerSessionName()) && "com.dorbebex.calendar.file".equals(session.getMySessionName()) && session.isClosedByUser()) {
                closeSessions();
                CalendarLog.logInfo("SessionServerManager", "file session closed!");
                fileSessionOpened = false;
                fileSendInProgress = false;
            }
        }

        @Override
        public final void onSessionStatus(int errCode, ArrayList list) {
            // The list holds the paths sent successfully; only its first entry is used, as
            // sendFile sends one file per transfer.
            CalendarLog.logInfo("SessionServerManager",
                    androidx.appcompat.widget.c_2.f(errCode, "onSendFileFinished , errCode: ", ", succeedFiles: ")
                            .append((String) list.stream().collect(Collectors.joining(", ")))
                            .toString());
            // Cleared before the empty check, so the next sendFile can start even after an empty
            // list, which leaves the batch state as it is.
            fileSendInProgress = false;
            if (list.isEmpty()) {
                return;
            }
            onFileSendComplete((String) list.get(0));
        }
    };

    private SessionServerManager() {
    }

    /**
     * Starts a batch stored by sendFiles only if it has not started and both packet and paths
     * exist: packet P with paths [a, b] sends P, then a.
     */
    public static void sendWaitingSync(SessionServerManager manager) {
        if (!manager.sendingFirstFile && manager.waitSyncResponseBytes != null && manager.icsFileList != null && !manager.icsFileList.isEmpty()) {
            manager.sendingFirstFile = true;
            manager.sendBytes(manager.waitSyncResponseBytes);
            manager.sendFile((String) manager.icsFileList.get(0));
        }
    }

    public static void sendNextFile(SessionServerManager manager, String filePath) {
        CalendarLog.logInfo("SessionServerManager", "send next file");
        manager.sendFile(filePath);
    }

    private void sendFile(String filePath) {
        CalendarLog.logInfo("SessionServerManager", "sendFile：start");
        Session session;
        if (!fileSessionOpened || (session = fileSession) == null || !session.isAlive()) {
            SessionAttribute attribute = new SessionAttribute(4);
            attribute.setAttribute(1, supportedAttributes);
            attribute.setAttribute(1, new int[]{4});
            CalendarLog.logInfo("SessionServerManager", "sendFile：openSession start");
            fileSession = SessionServiceFacade.openSession("com.dorbebex.calendar.file", "com.dorbebex.calendar.file", getDeviceId(), attribute);
            CalendarLog.logInfo("SessionServerManager", "sendFile：openSession end");
        }
        if (fileSession == null) {
            CalendarLog.logWarn("SessionServerManager", "sendFile：mFileSession is null, open session errorCode: " + SessionServiceFacade.checkServer());
            return;
        }
        if (fileSendInProgress) {
            CalendarLog.logError("SessionServerManager", "sendFile：process ");
            return;
        }
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(filePath);
        ArrayList<String> fileNameList = new ArrayList<>();
        // The name is the text after the last slash: "/data/ics/a.ics" gives "a.ics", and a path
        // without a slash gives a null name.
        for (String path : filePathList) {
            int index = path.lastIndexOf("/");
            String fileName = null;
            if (index != -1) {
                fileName = path.substring(index + 1);
            }
            fileNameList.add(fileName);
        }
        fileSendInProgress = true;
        int ret = fileSession.sendFile(filePathList, fileNameList);
        // Cleared after each send attempt, whatever ret is.
        sendingFirstFile = false;
        CalendarLog.logInfo("SessionServerManager",
                androidx.appcompat.widget.c_2.f(ret, "sendFile：ret : ", ", errorCode : ").append(SessionServiceFacade.checkServer()).append(", filePath:").append(filePath).toString());
    }

    /**
     * Reports the finished path, then picks the one after it in icsFileList. For [a, b, c],
     * finishing b posts c after 1000 ms; finishing c, or a path not in the list, ends the batch.
     */
    private void onFileSendComplete(String filePath) {
        CalendarSyncManager.getInstance().getClass();
        WearIcsHelper icsHelper = WearIcsHelper.getInstance(CommonUtils.getAppContext());
        CalendarLog.logInfo("WearIcsHelper", "sendFileComplete:" + filePath);
        // The finished path is handed, with the ICS helper, to a RunnableDispatcher queued at
        // once.
        ThreadManager.getInstance().enqueueRunnable(new RunnableDispatcher(5, icsHelper, filePath), 0);
        String next = null;
        if (icsFileList == null || icsFileList.size() == 0) {
            CalendarLog.logWarn("SessionServerManager", "mIcsFileList is null or size is 0.");
        } else {
            int index = icsFileList.indexOf(filePath);
            if (index != -1 && index < icsFileList.size() - 1) {
                next = (String) icsFileList.get(index + 1);
            }
        }
        if (!TextUtils.isEmpty(next)) {
            ThreadManager.getInstance().postToWorkerDelayed(new androidx.room.h_2(5, this, next), 1000L);
        } else {
            // Ending the batch empties the list object passed to sendFiles and nulls the packet,
            // so sendWaitingSync has nothing to start until sendFiles stores a new batch.
            waitSyncResponseBytes = null;
            icsFileList.clear();
            sendingFirstFile = false;
        }
    }

    /**
     * The lock is taken only while no instance exists; the second check stops two threads each
     * building one.
     */
    public static SessionServerManager getInstance() {
        if (sessionInstance == null) {
            synchronized (SessionServerManager.class) {
                if (sessionInstance == null) {
                    sessionInstance = new SessionServerManager();
                }
            }
        }
        return sessionInstance;
    }

    /**
     * Stores the application context on every call; the file server is tried only after the bytes
     * server returns 0, and any failure leaves sessionServerCreated false for a retry.
     */
    public void init(Context context) {
        String path;
        if (context == null) {
            CalendarLog.logError("SessionServerManager", "init failed, context is null");
            return;
        }
        this.context = context.getApplicationContext();
        CalendarLog.logInfo("SessionServerManager", "init");
        if (!sessionServerCreated) {
            WearIcsHelper.getInstance(this.context).getClass();
            File linkDir = WearIcsHelper.getMagicLinkDir(this.context);
            // Goes ahead when the directory is null, exists or was just made; null passes an empty
            // path, and a failed mkdir skips creation.
            if (linkDir == null || linkDir.exists() || linkDir.mkdir()) {
                if (linkDir != null) {
                    path = linkDir.getPath();
                } else {
                    path = "";
                }
                androidx.constraintlayout.motion.widget.h_2.g("createSessionServer start ", path, "SessionServerManager");
                int bytesResult = SessionServiceFacade.createSessionServer("com.dorbebex.calendar", bytesSessionListener, path);
                if (bytesResult != 0) {
                    androidx.constraintlayout.motion.widget.h_2.f(bytesResult, "Failed to create the Byte Session service！", "SessionServerManager");
                } else {
                    int fileResult = SessionServiceFacade.createSessionServer("com.dorbebex.calendar.file", fileSessionListener, path);
                    if (fileResult != 0) {
                        androidx.constraintlayout.motion.widget.h_2.f(fileResult, "Failed to create the File Session service！", "SessionServerManager");
                    } else {
                        sessionServerCreated = true;
                        CalendarLog.logInfo("SessionServerManager", "create the Session service success!");
                    }
                }
            } else {
                CalendarLog.logWarn("SessionServerManager", "link dir failed");
            }
            ActionDispatcher.logBoolean("SessionServerManager", new StringBuilder("isSessionServerCreated = "), sessionServerCreated);
        }
    }

    /**
     * Closes and forgets both sessions, clears only bytesSessionOpened, then unbinds the remote
     * service through NearbySessionBridge.
     */
    public final void closeSessions() {
        Session session = bytesSession;
        if (session != null) {
            SessionServiceFacade.closeSession(session);
            bytesSession = null;
        }
        Session fileSess = fileSession;
        if (fileSess != null) {
            SessionServiceFacade.closeSession(fileSess);
            fileSession = null;
        }
        bytesSessionOpened = false;
        if (TextUtils.isEmpty("com.hihonor.calendar")) {
            LogHelper.logError("SessionServiceST", "unbindRemoteService: invalid param");
            return;
        }
        NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
        if (serverManager == null) {
            LogHelper.logError("SessionServiceST", "unbindRemoteService: get serverManager failed");
            return;
        }
        serverManager.unbindRemoteService();
    }

    /**
     * Returns the cached id, reading the "sessionWearDeviceId" preference when it is empty; null
     * when nothing was ever saved.
     */
    public final String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CalendarHelper2.getStringPreference(context, "sessionWearDeviceId", null);
        }
        return deviceId;
    }

    /**
     * Removes both servers and resets the flag so init can create them again; does nothing if they
     * were never created.
     */
    public final void removeSessionServer() {
        if (sessionServerCreated) {
            CalendarLog.logInfo("SessionServerManager", "remove sessionServer");
            SessionServiceFacade.removeSessionServer("com.dorbebex.calendar");
            SessionServiceFacade.removeSessionServer("com.dorbebex.calendar.file");
            sessionServerCreated = false;
        }
    }

    /**
     * Does nothing, keeping nothing, while the bytes session is not marked open; only a return of
     * 0 clears waitQuerySendBytes.
     */
    public final void sendBytes(byte[] bytes) {
        CalendarLog.logInfo("SessionServerManager", "sendBytes：start");
        if (!bytesSessionOpened) {
            CalendarLog.logWarn("SessionServerManager", "sendBytes：session is not open.");
            return;
        }
        int ret = bytesSession.sendBytes(bytes);
        if (ret == 0) {
            waitQuerySendBytes = null;
        }
        CalendarLog.logInfo("SessionServerManager", androidx.appcompat.widget.c_2.f(ret, "sendBytes：ret : ", ", errorCode : ").append(SessionServiceFacade.checkServer()).toString());
    }

    /**
     * A usable session sends now; otherwise the data replaces any waiting packet and a session
     * opens, with the send done in onSessionCreated.
     */
    public final void sendBytesAndCheck(byte[] bytes) {
        CalendarLog.logInfo("SessionServerManager", "sendBytesAndCheck: start");
        Session session;
        if (!bytesSessionOpened || (session = bytesSession) == null || !session.isAlive()) {
            waitQuerySendBytes = bytes;
            SessionAttribute attribute = new SessionAttribute(2);
            attribute.setAttribute(1, supportedAttributes);
            CalendarLog.logInfo("SessionServerManager", "sendBytesAndCheck: openSession start");
            bytesSession = SessionServiceFacade.openSession("com.dorbebex.calendar", "com.dorbebex.calendar", getDeviceId(), attribute);
            CalendarLog.logInfo("SessionServerManager", "sendBytesAndCheck: openSession end");
        } else {
            sendBytes(bytes);
        }
        if (bytesSession == null) {
            closeSessions();
            androidx.constraintlayout.motion.widget.h_2.f(SessionServiceFacade.checkServer(), "sendBytesAndCheck: mBytesSession is null, open session errorCode: ", "SessionServerManager");
        }
    }

    /**
     * Replaces the batch and resets its start flag; an unready file session is opened and the
     * batch starts afterwards, otherwise packet and first file go now.
     */
    public final void sendFiles(byte[] bytes, ArrayList files) {
        icsFileList = files;
        waitSyncResponseBytes = bytes;
        sendingFirstFile = false;
        if (fileSession == null || !fileSession.isAlive() || !fileSessionOpened) {
            SessionAttribute attribute = new SessionAttribute(4);
            attribute.setAttribute(1, supportedAttributes);
            attribute.setAttribute(1, new int[]{4});
            CalendarLog.logInfo("SessionServerManager", "sendFiles：start. openSession");
            fileSession = SessionServiceFacade.openSession("com.dorbebex.calendar.file", "com.dorbebex.calendar.file", getDeviceId(), attribute);
        } else {
            ActionDispatcher.logBoolean("SessionServerManager", new StringBuilder("sendFiles：start. mIsSendFirstFile "), sendingFirstFile);
            if (!sendingFirstFile) {
                sendingFirstFile = true;
                sendBytes(waitSyncResponseBytes);
                sendFile((String) icsFileList.get(0));
            }
        }
        RatingBundleParser.logIntMessage(
                new StringBuilder("sendFiles：end. mWaitSyncResponseBytes ").append(waitSyncResponseBytes == null ? false : true).append(", mIcsFileList "),
                icsFileList != null ? icsFileList.size() : 0,
                "SessionServerManager");
    }

    /**
     * Caches the id, persists it under "sessionWearDeviceId" and updates the last connect time in
     * CalendarSyncManager.
     */
    public final void saveDeviceId(String id) {
        deviceId = id;
        CalendarHelper2.putStringPreference(context, "sessionWearDeviceId", id);
        CalendarSyncManager.getInstance().updateLastConnectTime();
    }
}

package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.errcode.SyraTecErrCode;
import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.sdkdfx.ReportSdkEvent;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

/**
 * SessionServiceST is the API interface for the data transmission service.
 */
public class SessionServiceST {
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    private static final String TAG = "SessionServiceST";

    /**
     * Create an session server
     *
     * <p>Each call to this method needs to be paired with removeSessionServer.
     *
     * @param pkgName AppId
     * @param sessionName Local session name to be created, for example:"chat/demo"
     * @param sessionListener Session listener
     * @return 0 indicates success, -1 indicates failure.
     * @Deprecated Please use {@link #createSessionServer(String, String, ISessionListenerST,String)}
     *     instead.
     * @hide
     */
    @Deprecated
    public static int createSessionServer(String pkgName, String sessionName,
            ISessionListenerST sessionListener) {
        // Arguments are checked before the manager lookup, so bad input returns -1 without
        // touching NearbyInterface.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName) || sessionListener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }

        int ret = mgr.createSessionServer(pkgName, sessionName, sessionListener);
        if (ret == 0) {
            // The foreground/background switch callback is registered only when the manager
            // returns 0. A failed create registers nothing.
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return ret;
    }

    /**
     * Create an session server
     *
     * <p>Each call to this method needs to be paired with removeSessionServer.
     *
     * @param pkgName AppId
     * @param sessionName Local session name to be created, for example:"chat/demo"
     * @param sessionListener Session listener
     * @param storeRootPath application store root path
     * @return 0 indicates success, -1 indicates failure.
     */
    public static int createSessionServer(String pkgName, String sessionName,
                                          ISessionListenerST sessionListener, String storeRootPath) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName) || sessionListener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }
        // The root path is checked after the manager lookup. An empty path and a missing manager
        // both return -1, so callers cannot tell them apart.
        if(TextUtils.isEmpty(storeRootPath)) {
            LogUtil.e(TAG, "createSessionServer: rootDir is invalid");
            return -1;
        }
        int ret = mgr.createSessionServer(pkgName, sessionName, sessionListener, storeRootPath);
        // As in the deprecated overload, the switch callback is registered only after a successful
        // create.
        if (ret == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return ret;
    }

    /**
     * Remove an created session server
     *
     * @param pkgName AppId
     * @param sessionName Local session name to be removed
     * @return 0 indicates success, -1 indicates failure.
     */
    public static int removeSessionServer(String pkgName, String sessionName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName)) {
            LogUtil.e(TAG, "removeSessionServer: invalid param");
            return -1;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "removeSessionServer: get serverManager failed");
            return -1;
        }

        return mgr.removeSessionServerST(pkgName, sessionName);
    }

    /**
     * Open a session through its SessionName.
     *
     * @param mySessionName Sessionname server by myself, for example: "media/video1"
     * @param peerSessionName Peer session name, for example:"media/video"
     * @param peerNodeId The ID of the peer device to be connected.
     * @param flags Constants of session type
     * @return Created session object, null indicates failure.
     */
    public static SessionST openSession(String mySessionName, String peerSessionName,
            String peerNodeId, int flags) {
        // The int flags are wrapped in a SessionAttribute, so both overloads share validation,
        // tracing and failure reporting.
        return openSession(mySessionName, peerSessionName, peerNodeId, new SessionAttribute(flags));
    }

    /**
     * Open a session through its SessionName.
     *
     * @param mySessionName Sessionname server by myself, for example: "media/video1"
     * @param peerSessionName Peer session name, for example:"media/video"
     * @param peerNodeId The ID of the peer device to be connected.
     * @param attribute SessionAttribute object
     * @return Created session object, null indicates failure.
     */
    public static SessionST openSession(String mySessionName, String peerSessionName,
            String peerNodeId, SessionAttribute attribute) {
        HiTraceSdkWrapper traceSdk = new HiTraceSdkWrapper();
        traceSdk.beginTrace("MagicLink");

        SessionST session = null;
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerNodeId)) {
            LogUtil.e(TAG, "openSession: invalid param");
            // Invalid arguments set this error code before returning null. A missing manager below
            // returns null without setting one.
            SyraTecErrCode.setErrorCode(400001);
            return null;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        // pkgName is used only for the trace line and the failure report. The open call itself
        // does not take it.
        String pkgName = mgr.getPkgNameBySessionName(mySessionName);
        // attribute must be non-null: it is dereferenced here without a check, so null throws
        // instead of returning null.
        traceSdk.tracelog(Log.INFO, "OpenSession begin pkgName:%s mySessionName:%s, "
                        + "peerSessionName:%s, flags:%d", pkgName, mySessionName,
                peerSessionName, attribute.getType());
        session = mgr.openSessionST(mySessionName, peerSessionName, peerNodeId, "",
                                    attribute);
        if (session == null) {
            // The code is read right after the failed open, so the report carries the code for
            // this attempt.
            int errorCode = getErrorCode();
            ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
            reportSdkEvent.setPackageName(pkgName);
            // The peer node ID goes through SafetyUtils.toSecureStringDeviceID before reporting.
            // The session names are reported as given.
            reportSdkEvent.setNodeID(SafetyUtils.toSecureStringDeviceID(peerNodeId));
            reportSdkEvent.setMySessionName(mySessionName);
            reportSdkEvent.setPeerSessionName(peerSessionName);
            reportSdkEvent.setSessionType(attribute.getType());
            ReportSdkConstructError.reportOpenSessionException(
                    errorCode, 0,
                reportSdkEvent);
            LogUtil.e(TAG, "openSession: failed result=" + errorCode);
        }

        return session;
    }

    /**
     * Get OpenSession errcode
     *
     * @return errcode,Please refer to SyraTecErrCode.java
     */
    public static int getErrorCode() {
        // Returns -1 when no NearbyInterface instance exists. Otherwise it returns whatever code
        // the manager last recorded.
        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return -1;
        }

        return mgr.getErrorCode();
    }

    /**
     * Close the created session
     *
     * <p>Closing from the main thread is refused.
     *
     * @param session session object
     * @return result of closing the session, -1 on invalid param, main thread call or missing
     *     session manager.
     */
    public static int closeSession(SessionST session) {
        if (session == null) {
            LogUtil.e(TAG, "closeSession: invalid param");
            return -1;
        }

        // The main-thread call is refused before any session state changes, so the session stays
        // usable.
        if (SafetyUtils.isMainThread()) {
            LogUtil.e(TAG, "closeSession: can't close in main thread");
            return -1;
        }

        SessionManager mgr = SessionManager.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "closeSession: get sessionManager failed");
            return -1;
        }

        // The user-close flag and the channel ID are recorded before closeSessionST runs. Anything
        // reacting to the close can then see it was user-initiated.
        session.setIsClosedByUser(true);
        long channelId = session.getChannelId();
        // A missing NearbyInterface does not block the close. The channel is still closed through
        // SessionManager.
        if (NearbyInterface.getInstance() != null) {
            NearbyInterface.getInstance().addUserCloseChannelId(channelId);
        }
        return mgr.closeSessionST(session.getChannelId());
    }

    /**
     * unbindRemoteService
     *
     * @param pkgName AppId
     * @return 0 indicates success, -1 indicates failure.
     * @hide
     */
    public static int unbindRemoteService(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "unbindRemoteService: invalid param");
            return -1;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "unbindRemoteService: get serverManager failed");
            return -1;
        }

        return mgr.unbindRemoteService(pkgName);
    }

    /**
     * unbindRemoteService with SessionServer
     *
     * @param pkgName    AppId
     * @param sessionName SessionServer name
     * @return 0 indicates success, -1 indicates failure.
     * @hide
     */
    public static int unbindRemoteService(String pkgName, String sessionName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName)) {
            LogUtil.e(TAG, "unbindRemoteService: invalid param");
            return -1;
        }

        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "unbindRemoteService: get serverManager failed");
            return -1;
        }

        return mgr.unbindRemoteService(pkgName, sessionName);
    }

    /**
     * Get App whether creates Session Server
     *
     * @param pkgName AppId
     * @return true if the session server is created, false otherwise or on failure.
     * @hide
     */
    public static boolean isCreateSessionServer(String pkgName) {
        // pkgName is not validated here. It is passed to the manager as given, including null or
        // empty.
        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "isCreateSessionServer: get serverManager failed");
            return false;
        }

        return mgr.isCreateSessionServer(pkgName);
    }

    /**
     * if disconnect, Whether auto Reconnect
     *
     * @param flags flag constants of session type
     * @return true if reconnect is supported, false otherwise or on failure.
     * @hide
     */
    public static boolean supportReconnect(int flags) {
        NearbyInterface mgr = NearbyInterface.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "isCreateSessionServer: get serverManager failed");
            return false;
        }

        return mgr.supportReconnect(flags);
    }
}

package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.List;

/**
 * SessionService.
 */
public class SessionService {
    /*
     * name of the data bus service
     */
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    private static final String TAG = "SessionService";

    /**
     * create session server
     * @param mySessionName session name
     * @param groupId combine 2 app
     * @param listener session listener
     * @return 0 :success, -1:failed
     */
    public static int createSessionServer(String mySessionName, String groupId,
            ISessionListener listener) {
        // The server requires a non-empty groupId, while openSession only rejects a null one.
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(groupId) || listener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }

        int ret = manager.createSessionServer(mySessionName, groupId, listener);
        // The foreground/background callback is registered on every successful server creation,
        // never on failure.
        if (ret == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return ret;
    }

    /**
     * remove session server
     * @param mySessionName session name
     * @param groupId combine 2 app
     * @return 0 :success, -1:failed
     */
    public static int removeSessionServer(String mySessionName, String groupId) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(groupId)) {
            LogUtil.e(TAG, "removeSessionServer: invalid param");
            return -1;
        }
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "removeSessionServer: get serverManager failed");
            return -1;
        }

        return manager.removeSessionServer(mySessionName, groupId);
    }

    /**
     * open session with peer service
     * @param mySessionName my session name
     * @param peerSessionName peer session name
     * @param peerDeviceId peer deviceId
     * @param groupId combine 2 app
     * @param flags session first flags
     * @return Session
     */
    public static Session openSession(String mySessionName, String peerSessionName,
            String peerDeviceId, String groupId, int flags) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
            || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        return manager.openSession(mySessionName, peerSessionName,
                peerDeviceId, groupId, flags);
    }

    /**
     * get session error code.
     * @return error code
     */
    public static int getErrorCode() {
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return -1;
        }

        return manager.getErrorCode();
    }

    /**
     * close session
     * @param session session object
     * @return 0: success, -1:failed
     */
    public static int closeSession(Session session) {
        // Returns -1 for null or if the channel is no longer registered.
        if (session == null) {
            LogUtil.e(TAG, "closeSession: invalid param");
            return -1;
        }

        SessionManager mgr = SessionManager.getInstance();
        if (mgr == null) {
            LogUtil.e(TAG, "closeSession: get sessionManager failed");
            return -1;
        }
        // The user-close flag and channel id are recorded before the close, so they are already
        // set when the session is torn down.
        session.setIsClosedByUser(true);

        long channelid = session.getChannelId();
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager != null) {
            manager.addUserCloseChannelId(channelid);
        }

        // silentClose and doDisconnect are both true for a user-initiated close.
        return mgr.closeSession(session.getChannelId(), true, true);
    }

    /**
     * Open session with session attributes
     * @param mySessionName my session name
     * @param peerSessionName peer session name
     * @param peerDeviceId peer deviceId
     * @param groupId combine 2 app
     * @param sessionAttributes sessionAttributes session attribute of client create it
     * @return Session
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, SessionAttribute sessionAttributes) {
        // sessionAttributes is not null-checked here, though the SessionManager lookups taking
        // attributes reject null.
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
            || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        return manager.openSession(mySessionName, peerSessionName,
                peerDeviceId, groupId, sessionAttributes);
    }

    /**
     * Open session with Business-defined Characteristics
     * @param mySessionName my session name
     * @param peerSessionName peer session name
     * @param peerDeviceId peer deviceId
     * @param groupId combine 2 app
     * @param mLCharacteristics Characteristic defined by extended interaction services
     * @param sessionAttributes sessionAttributes session attribute of client create it
     * @return Session
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, List<MLCharacteristic> mLCharacteristics, SessionAttribute sessionAttributes) {
        LogUtil.i(TAG, "openSessionExMLink");
        // Same checks as the other openSession overloads. mLCharacteristics may be null or empty
        // here.
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
            || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }
        NearbyInterface manager = NearbyInterface.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }
        return manager.openSession(mySessionName, peerSessionName,
                peerDeviceId, groupId, mLCharacteristics, sessionAttributes);
    }
}

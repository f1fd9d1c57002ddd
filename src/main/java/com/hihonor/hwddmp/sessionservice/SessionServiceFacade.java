/*
 * Exposes static entry points that check their arguments and then hand the work to
 * NearbySessionBridge and SessionManager. Closing marks the session as user-closed, records its
 * channel id with the bridge, and then closes whatever the manager holds under that id. Opening
 * traces the request, and when the bridge returns no session it reads the stored error code and
 * reports a failure event. Server creation and removal go straight to the bridge, and a successful
 * creation also registers a lifecycle callback.
 */
package com.hihonor.hwddmp.sessionservice;

import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.LorlaRioConfig;
import com.hihonor.hwddmp.servicebus.SessionAttribute;

import syratec.errcode.ErrorCodeStore;
import event.OpenTimeoutEvent;
import unnamed.CalendarHelper;
import app.util3.LogHelper;

public final class SessionServiceFacade {
    /**
     * Must be called off the main thread; on the main looper it logs and returns without marking
     * or closing anything.
     */
    public static void closeSession(Session session) {
        if (session == null) {
            LogHelper.logError("SessionServiceST", "closeSession: invalid param");
            return;
        }
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            LogHelper.logError("SessionServiceST", "closeSession: can't close in main thread");
            return;
        }

        SessionManager manager = SessionManager.getInstance();
        if (manager == null) {
            LogHelper.logError("SessionServiceST", "closeSession: get sessionManager failed");
            return;
        }

        // The session is flagged and its id recorded with the bridge before the lookup, so both
        // happen even when the manager no longer holds that id.
        session.markClosedByUser();

        long channelId = session.getChannelId();
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge != null) {
            bridge.addUserCloseChannelId(channelId);
        }

        long targetChannelId = session.getChannelId();
        // The lookup is by channel id, so the instance closed can differ from the argument. If
        // another instance is registered under that id, manager.closeSession returns -1, because
        // removeEntry compares by identity.
        Session targetSession = manager.getSessionById(targetChannelId);
        if (targetSession == null) {
            LogHelper.logError("SessionManager", "closeSessionST: no session for channelId=" + targetChannelId);
        } else {
            int result;
            // Sessions flagged isForSt get a terminal close, are not removed from the manager
            // here, and always log a result of 0.
            if (targetSession.isForSt()) {
                targetSession.closeTerminal(true);
                result = 0;
            } else {
                result = manager.closeSession(targetSession, true);
            }
            StringBuilder logInfo = new StringBuilder();
            logInfo.append("closeSessionST: close channelId=");
            logInfo.append(targetChannelId);
            logInfo.append(" ret=");
            logInfo.append(result);
            LogHelper.logInfo("SessionManager", logInfo.toString());
        }
    }

    /**
     * Returns -1 for an empty pkgName, a null callback, a missing bridge or an empty sessionName,
     * and otherwise the bridge's result. The lifecycle callback is registered only when that
     * result is 0.
     */
    public static int createSessionServer(String pkgName, SessionCallback callback,
            String sessionName) {
        if (!TextUtils.isEmpty("com.hihonor.calendar") && !TextUtils.isEmpty(pkgName) && callback != null) {
            NearbySessionBridge bridge = NearbySessionBridge.getInstance();
            if (bridge == null) {
                LogHelper.logError("SessionServiceST", "createSessionServer: get serverManager failed");
                return -1;
            }
            if (TextUtils.isEmpty(sessionName)) {
                LogHelper.logError("SessionServiceST", "createSessionServer: rootDir is invalid");
                return -1;
            }
            int result = bridge.createSessionServer(pkgName, callback, sessionName);
            if (result == 0) {
                ApplicationHelper.registerLifecycleCallback();
            }
            return result;
        } else {
            LogHelper.logError("SessionServiceST", "createSessionServer: invalid param");
            return -1;
        }
    }

    /**
     * Returns -1 when there is no bridge, and otherwise the last code kept in ErrorCodeStore,
     * which openSession uses as its failure code.
     */
    public static int checkServer() {
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge == null) {
            LogHelper.logError("SessionServiceST", "openSession: get serverManager failed");
            return -1;
        }
        return ErrorCodeStore.getErrCode();
    }

    /**
     * Returns the bridge's session, or null. Empty arguments store error code 400001 before
     * returning null, while a missing bridge returns null without setting any code. attribute is
     * read unconditionally for the trace and the failure event, so it must be non-null.
     */
    public static Session openSession(String pkgName, String mySessionName, String peerSessionName,
            SessionAttribute attribute) {
        LorlaRioConfig reportConfig = new LorlaRioConfig(2);
        reportConfig.startTrace();

        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(mySessionName)
                || TextUtils.isEmpty(peerSessionName)) {
            LogHelper.logError("SessionServiceST", "openSession: invalid param");
            ErrorCodeStore.setErrCode(400001);
            return null;
        }

        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge == null) {
            LogHelper.logError("SessionServiceST", "openSession: get serverManager failed");
            return null;
        }

        String resolvedPkg = bridge.getPkgNameBySessionName(pkgName);
        reportConfig.tracePoint(4, "OpenSession begin pkgName:%s mySessionName:%s, peerSessionName:%s, flags:%d",
                resolvedPkg, pkgName, mySessionName, attribute.getType());

        Session session = bridge.openSessionST(pkgName, mySessionName, peerSessionName, attribute);
        // On failure the error code comes from ErrorCodeStore rather than from the bridge call,
        // and the reported peer session name is masked by CalendarHelper.maskString.
        if (session == null) {
            int errCode = checkServer();
            OpenTimeoutEvent event = new OpenTimeoutEvent();
            event.setResolvedPkg(resolvedPkg);
            event.setPeerSessionName(CalendarHelper.maskString(peerSessionName));
            event.setPkgName(pkgName);
            event.setMySessionName(mySessionName);
            event.setFlags(attribute.getType());
            event.setReportEventType(OpenTimeoutEvent.ReportEventType.OPENSESSION_EVENT);
            event.setErrCode(errCode);
            HiViewEx.report(event);

            LogHelper.logError("SessionServiceST", "openSession: failed result=" + errCode);
        }
        return session;
    }

    /**
     * Only a non-empty pkgName reaches the bridge; a missing bridge or a bad argument is logged,
     * not returned to the caller.
     */
    public static void removeSessionServer(String pkgName) {
        if (!TextUtils.isEmpty("com.hihonor.calendar") && !TextUtils.isEmpty(pkgName)) {
            NearbySessionBridge bridge = NearbySessionBridge.getInstance();
            if (bridge == null) {
                LogHelper.logError("SessionServiceST", "removeSessionServer: get serverManager failed");
            } else {
                bridge.removeSessionServer(pkgName);
            }
        } else {
            LogHelper.logError("SessionServiceST", "removeSessionServer: invalid param");
        }
    }
}

/*
 * Keeps one process-wide registry of sessions keyed by channel id, shared through a lazily built
 * singleton. Every read of the map takes the read lock and every change takes the write lock.
 * Logging, event reporting and most calls into a session run after the lock is released. Sessions
 * enter through addEntry, which also enables the channel, and leave through removeEntry,
 * closeSession, closeSessionWithCondition or onSessionClosed. Each successful insert or removal
 * reports an open or close event carrying the session's ids and route. Incoming data is routed by
 * channel id, and a failed delivery closes that session.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.servicebus.BaseListener;
import com.hihonor.hwddmp.servicebus.SessionAttribute;

import app.log.LogBuilder;
import app.util3.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionManager {
    /**
     * Volatile, so a thread that sees a non-null instance also sees the map and locks set before
     * it was published.
     */
    private static volatile SessionManager instance = null;

    private static final Object LOCK = new Object();

    /**
     * Raw map from boxed channel id to Session, guarded by readLock and writeLock, which both come
     * from one ReentrantReadWriteLock.
     */
    private HashMap sessions;
    private Lock readLock;
    private Lock writeLock;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // The fields are filled in on a local object before it is assigned to
                    // instance, so no thread can obtain a half-built manager.
                    SessionManager manager = new SessionManager();
                    manager.sessions = new HashMap();
                    ReentrantReadWriteLock internalLock = new ReentrantReadWriteLock();
                    manager.readLock = internalLock.readLock();
                    manager.writeLock = internalLock.writeLock();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Removes the session only if the map still holds this exact instance for its channel id, so a
     * stale session cannot evict a newer one registered under the same id. Returns false when the
     * id is absent or maps to another object, and the close event is reported only when it returns
     * true.
     */
    private boolean removeEntry(Session session) {
        long channelId = session.getChannelId();
        boolean result = false;
        writeLock.lock();
        try {
            if (sessions.get(channelId) == session) {
                sessions.remove(channelId);
                result = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogHelper.logInfo("SessionManager", LogBuilder.appendObject(session, new StringBuilder("removeEntry: succ=").append(result)));
        if (result) {
            reportEvent("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
        }
        return result;
    }

    /**
     * Builds one space-separated line, e.g. "uid=10123 pid=4567 handle=42 busName=svc protocol=TCP
     * route=3 accept=0", and passes it to HwLogEx.dubaid under the given tag; accept is 1 for
     * server-side sessions and 0 otherwise.
     */
    private static void reportEvent(String eventTag, Session session) {
        boolean isServer = session.isServerSide();
        StringBuilder eventContent = new StringBuilder("uid=");
        eventContent.append(android.os.Process.myUid());
        eventContent.append(" ");
        eventContent.append("pid=");
        eventContent.append(android.os.Process.myPid());
        eventContent.append(" ");
        eventContent.append("handle=");
        eventContent.append(session.getChannelId());
        eventContent.append(" ");
        eventContent.append("busName=");
        eventContent.append(session.getMySessionName());
        eventContent.append(" ");
        eventContent.append("protocol=TCP");
        eventContent.append(" ");
        eventContent.append("route=");
        eventContent.append(session.getRouteType());
        eventContent.append(" ");
        eventContent.append("accept=");
        eventContent.append(isServer ? 1 : 0);
        HwLogEx.dubaid(eventTag, eventContent.toString());
    }

    /**
     * Registers the session under its channel id and then enables its channel. A duplicate id
     * leaves the existing entry untouched and returns false without enabling anything. If
     * enableChannel returns a negative value, the new entry is removed again, so the caller gets
     * false after both an open and a close event have been reported.
     */
    public final boolean addEntry(Session session) {
        long channelId = session.getChannelId();
        boolean result = false;
        writeLock.lock();
        try {
            if (sessions.get(channelId) == null) {
                sessions.put(channelId, session);
                result = true;
            }
        } finally {
            writeLock.unlock();
        }

        StringBuilder debugMsg = new StringBuilder();
        debugMsg.append("addEntry: succ=");
        debugMsg.append(result);
        debugMsg.append(" id=");
        debugMsg.append(channelId);
        debugMsg.append(session.toString());
        LogHelper.logInfo("SessionManager", debugMsg.toString());

        if (result) {
            reportEvent("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }

        if (!result) {
            LogHelper.logError("SessionManager", "addEntry failed");
            return false;
        }
        // Enabling happens after the entry is in the map, so during this call other threads can
        // already find the session by its id.
        if (session.enableChannel() < 0) {
            LogHelper.logError("SessionManager", "enable session failed");
            removeEntry(session);
            return false;
        }
        return true;
    }

    /**
     * Returns false once 512 or more alive client-side sessions are registered: with 511 the check
     * passes, with 512 it fails. The count is taken under the read lock and can be out of date by
     * the time the caller acts on it.
     */
    protected final boolean checkSessionCount() {
        int count = 0;
        readLock.lock();
        try {
            Iterator iterator = sessions.values().iterator();
            while (iterator.hasNext()) {
                Session session = (Session) iterator.next();
                // Only alive client-side sessions count toward the limit
                if (!session.isServerSide() && session.isAlive()) {
                    count++;
                }
            }
        } finally {
            readLock.unlock();
        }
        if (count >= 512) {
            LogHelper.logError("SessionManager",
                    androidx.appcompat.widget.b_2.g(count, "checkSessionCount: session count reached limit "));
            return false;
        }
        return true;
    }

    /**
     * Returns 0 on success and -1 when removeEntry fails. For route type 8, the bridge first
     * closes the peer device's channel, and only when that returns 0 is the entry removed and the
     * session closed with (true, false). Any other bridge result still yields 0 and leaves the
     * session registered. Other routes remove the entry and then close with (false, silent).
     */
    protected final int closeSession(Session session, boolean silent) {
        LogHelper.logDebug("SessionManager", LogBuilder.appendObject(session,
                new StringBuilder("closeSession: silent=").append(false)));

        if (session.getRouteType() == 8) {
            if (NearbySessionBridge.getInstance().closeThirdDevChannel(session.getPeerDeviceId()) == 0) {
                if (!removeEntry(session)) {
                    LogHelper.logError("SessionManager", "closeSession: removeEntry failed");
                    return -1;
                }
                session.closeSession(true, false);
            }
            return 0;
        } else {
            if (!removeEntry(session)) {
                LogHelper.logError("SessionManager", "closeSession: removeEntry failed");
                return -1;
            }
            session.closeSession(false, silent);
            return 0;
        }
    }

    /**
     * Removes and closes every registered session the filter accepts; a null filter is logged and
     * ignored.
     */
    public void closeSessionWithCondition(SessionFilter filter) {
        if (filter == null) {
            LogHelper.logError("SessionManager", "closeSessionWithCondition: invalid param");
            return;
        }

        ArrayList<Session> matchedSessions = new ArrayList<>();

        writeLock.lock();
        try {
            Iterator iterator = sessions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Session session = (Session) entry.getValue();
                if (filter.matches(session)) {
                    matchedSessions.add(session);
                    // Removing through the iterator is what lets entries be dropped from the
                    // HashMap during the loop without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        } finally {
            writeLock.unlock();
        }

        // Close events and session closes run after the write lock is released, so the map stays
        // unlocked while each session shuts down. Matched sessions are always closed with (false,
        // true).
        for (Session matched : matchedSessions) {
            reportEvent("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", matched);
            matched.closeSession(false, true);
        }
    }

    /**
     * Returns null when no session is registered under this channel id.
     */
    public final Session getSessionById(long channelId) {
        readLock.lock();
        try {
            return (Session) sessions.get(channelId);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns the first alive client-side session whose own name, peer name and peer device match,
     * whose session type equals attribute.getType(), and whose group id is the empty string.
     * Sessions with any other group id, including null, are never returned. An empty name or
     * device id yields null. With several matches, the one returned depends on HashMap iteration
     * order.
     */
    public final Session findSession(String mySessionName, String peerSessionName,
            String peerDeviceId, SessionAttribute attribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId)) {
            LogHelper.logError("SessionManager", "getSession: invalid param");
            return null;
        }

        readLock.lock();
        try {
            Iterator iterator = sessions.values().iterator();
            while (iterator.hasNext()) {
                Session session = (Session) iterator.next();
                if (!session.isServerSide() && mySessionName.equals(session.getMySessionName())
                        && peerSessionName.equals(session.getPeerSessionName())
                        && peerDeviceId.equals(session.getPeerDeviceId())
                        && "".equals(session.getGroupId())
                        && attribute.getType() == session.getSessionType()
                        && session.isAlive()) {
                    return session;
                }
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns -1 for an unknown channel id, otherwise the session's own result. A negative result
     * from the session also closes it through closeSession with silent set to true.
     */
    public final int onDataAvailable(byte[] data, long channelId) {
        Session session = getSessionById(channelId);
        if (session == null) {
            LogHelper.logError("SessionManager", "onDataAvailable: no session for channelId=" + channelId);
            return -1;
        }

        int result = session.onDataAvailable(data);
        if (result < 0) {
            closeSession(session, true);
        }
        return result;
    }

    /**
     * For each session with channel type 1 and the given session name, sets its channel's traffic
     * class to 0 when enable is true and to 32 otherwise. An empty name does nothing. The listener
     * is called while the read lock is held.
     */
    public final void applyChannelFlags(String sessionName, boolean enable) {
        if (TextUtils.isEmpty(sessionName)) {
            return;
        }

        readLock.lock();
        try {
            Iterator iterator = sessions.values().iterator();
            while (iterator.hasNext()) {
                Session session = (Session) iterator.next();
                if (session.getChannelType() == 1 && sessionName.equals(session.getSessionName())) {
                    // The long channel id is narrowed to int for setTrafficClass, which keeps only
                    // its low 32 bits.
                    int channelId = (int) session.getChannelId();
                    int trafficClass = enable ? 0 : 32;
                    BaseListener.getInstance().setTrafficClass(channelId, trafficClass);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Only sessions flagged isForSt are removed and notified here. Other sessions with a known id
     * stay registered, and an unknown id is only logged.
     */
    public final void onSessionClosed(long channelId) {
        Session session = getSessionById(channelId);
        if (session == null) {
            LogHelper.logError("SessionManager", "onSessionClosed: no session for channelId=" + channelId);
        } else if (session.isForSt()) {
            removeEntry(session);
            session.onSessionSTClosed();
        }
    }

    /**
     * Predicate used by closeSessionWithCondition: returning true marks a session to be removed
     * from the map and closed.
     */
    @FunctionalInterface
    interface SessionFilter {
        boolean matches(Session session);
    }
}

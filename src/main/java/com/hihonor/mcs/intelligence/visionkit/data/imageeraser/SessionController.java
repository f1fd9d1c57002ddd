/*
 * Keeps a registry of in-flight requests keyed by session id, each paired with a SessionContext
 * that can be cancelled. A session is registered with addSession, dropped with removeSession, or
 * stopped with cancelSession or cancelAllSession, which call cancel on the context before dropping
 * it. isSessionCanceled treats any id missing from the map as cancelled, so a removed or
 * never-added session reads the same as a cancelled one. Every map access is done under the
 * instance lock, because HashMap on its own is not thread-safe.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageeraser;

import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * session 控制器类，用于区分不同的请求
 */
public class SessionController {
    private static final String TAG = "SessionController";

    /**
     * sessionId:与该sessionId 对应的sessionContext
     */
    private final Map<String, SessionContext> sessionCtxMap = new HashMap<>();

    /**
     * 取消session请求
     *
     * @param sessionId 要取消的请求的sessionID
     * @return 取消是否成功的错误码
     */
    public int cancelSession(String sessionId) {
        synchronized (this) {
            // A null, empty or unknown id returns error code 3001, while a known id is cancelled
            // and the method returns 0.
            if (sessionId == null || TextUtils.isEmpty(sessionId) || !sessionCtxMap.containsKey(sessionId)) {
                VisionLog.error(TAG, "session id is invalid or not contains is ctx map.");
                return 3001;
            }
            VisionLog.info(TAG, sessionId + "need cancel, session ctx map before cancel "
                    + sessionCtxMap.keySet().toString());
            SessionContext sessionContext = sessionCtxMap.get(sessionId);
            // addSession refuses null contexts, so a found key normally has a non-null value.
            // cancel runs before the entry is removed, and both steps happen under the same lock.
            if (sessionContext != null) {
                sessionContext.cancel();
                sessionCtxMap.remove(sessionId);
            }
            VisionLog.debug(TAG, "session ctx map after cancel " + sessionCtxMap.keySet().toString());
        }
        return 0;
    }


    /**
     * 获取session 状态
     *
     * @param sessionId 想要获取session状态的sessionID
     * @return 该session是否已被取消
     */
    public synchronized boolean isSessionCanceled(String sessionId) {
        VisionLog.debug(TAG, "is " + sessionId + " canceled," + " session ctx map "
                + sessionCtxMap.keySet().toString());
        // This also returns true for a null id, because no null id is ever added.
        return !sessionCtxMap.containsKey(sessionId);
    }

    /**
     * 向SessionController 中添加一个session
     *
     * @param sessionId      sessionId
     * @param sessionContext sessionContext
     * @return 添加是否成功
     */
    public boolean addSession(String sessionId, SessionContext sessionContext) {
        synchronized (this) {
            if (sessionId == null || sessionId.isEmpty() || sessionContext == null) {
                VisionLog.error(TAG, "session id or session ctx is invalid");
                return false;
            }
            // A duplicate id is rejected and the existing context is kept, so a second request
            // cannot replace a live session under the same id.
            if (!sessionCtxMap.containsKey(sessionId)) {
                sessionCtxMap.put(sessionId, sessionContext);
            } else {
                VisionLog.error(TAG, "duplicate session id.");
                return false;
            }
            VisionLog.debug(TAG, "add " + sessionId + ", after add " + sessionCtxMap.keySet().toString());
        }
        return true;
    }

    /**
     * 从sessionController中删除一个session
     *
     * @param sessionId sessionId。
     */
    public synchronized void removeSession(String sessionId) {
        // Unlike cancelSession, this only forgets the context and does not call cancel on it. An
        // unknown id is ignored without error.
        if (sessionId != null) {
            sessionCtxMap.remove(sessionId);
        }
        VisionLog.debug(TAG, "remove " + sessionId + ", after remove " + sessionCtxMap.keySet().toString());
    }

    /**
     * 取消所有current Session
     */
    public synchronized void cancelAllSession() {
        VisionLog.info(TAG, "cancel all session");
        // Each context is cancelled while the lock is held. The map is cleared only after the
        // iteration ends, because removing entries inside forEach would throw
        // ConcurrentModificationException.
        sessionCtxMap.forEach((k, v) -> {
            if (v != null) {
                v.cancel();
            }
        });
        sessionCtxMap.clear();
    }
}

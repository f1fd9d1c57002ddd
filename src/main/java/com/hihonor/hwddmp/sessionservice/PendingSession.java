/*
 * Lets one thread wait for a session that another thread supplies for a channel. It also holds an
 * error code whose value is given to only one reading thread. getSession blocks up to
 * sessionTimeout ms on a condition that setSession opens, and returns null if no session arrived
 * in time. The error-code fields are guarded by errCodeLock, separately from the condition.
 */
package com.hihonor.hwddmp.sessionservice;

import android.os.ConditionVariable;

class PendingSession {
    private long channelId;
    private SessionImpl session;
    private int sessionTimeout = 20000; // 单位ms
    private ConditionVariable sessionCV;
    private Object errCodeLock = new Object();
    private int errCode = 0; // 0 ok
    private boolean isErrCodeAccessed = false;
    private long firstAccessedThId = 0;

    public static final int MIN_TIMEOUT_MS = 10000; // 10s
    public static final int MAX_TIMEOUT_MS = 20000; // 20s
    public static final int TIMEOUT_MS = MAX_TIMEOUT_MS; // default timeout

    public PendingSession(long channelId) {
        this.channelId = channelId;
        this.session = null;
        this.sessionTimeout = TIMEOUT_MS;
        this.sessionCV = new ConditionVariable(false);
    }

    /**
     * The timeout is stored as given, and getSession uses it directly.
     */
    public PendingSession(long channelId, int timeout) {
        this.channelId = channelId;
        this.session = null;
        this.sessionTimeout = timeout;
        this.sessionCV = new ConditionVariable(false);
    }

    public void setSession(SessionImpl session) {
        this.session = session;
        this.sessionCV.open();
    }

    public SessionImpl getSession() {
        this.sessionCV.block(sessionTimeout);
        return this.session;
    }

    /**
     * Clears the claim, so the next getErrCode caller from any thread becomes the owner.
     */
    public void setErrCode(int errCode) {
        synchronized (this.errCodeLock) {
            this.errCode = errCode;
            isErrCodeAccessed = false;
            firstAccessedThId = 0;
        }
    }

    public int getErrorCodeInner() {
        synchronized (this.errCodeLock) {
            return errCode;
        }
    }

    /**
     * The first caller after construction or setErrCode claims the code. Later calls from that
     * thread get it again, while other threads get 600029. For example, thread A reads 0, thread B
     * then gets 600029, and after setErrCode(5) the next reader claims 5.
     */
    public int getErrCode() {
        synchronized (this.errCodeLock) {
            if (isErrCodeAccessed) {
                // only the thread that first call getErrCode, can get error code
                if (Thread.currentThread().getId() == firstAccessedThId) {
                    return errCode;
                }
                return 600029;
            }
            isErrCodeAccessed = true;
            firstAccessedThId = Thread.currentThread().getId();
            return errCode;
        }
    }
}

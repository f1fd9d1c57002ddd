/*
 * Passes one Session from a setting thread to a waiting thread and tracks a single owning thread
 * along with a result code. acquire claims ownership for the caller, and release clears it and
 * stores the result.
 */
package com.hihonor.hwddmp.sessionservice;

import android.os.ConditionVariable;

class SessionHolder {
    private Object lock = new Object();
    private int resultCode = 0;
    private boolean owned = false;
    private long ownerThreadId = 0L;
    private Session session = null;
    private int timeoutMs = 20000;
    private ConditionVariable sessionReady = new ConditionVariable(false);

    // the argument is not used; the default timeout applies
    public SessionHolder(long timeoutMs) {
    }

    public final int acquire() {
        synchronized(this.lock) {
            if (!this.owned) {
                this.owned = true;
                this.ownerThreadId = Thread.currentThread().getId();
                return this.resultCode;
            } else {
                // While the holder is owned, a caller on another thread gets 600029, but the
                // owner's own thread gets the last result again.
                return Thread.currentThread().getId() != this.ownerThreadId ? 600029 : this.resultCode;
            }
        }
    }

    public final int getResultCode() {
        synchronized(this.lock) {
            return this.resultCode;
        }
    }

    public final Session waitForSession() {
        long start = (long)this.timeoutMs;
        // Returns null if setSession has not run within timeoutMs. Once opened, the condition
        // stays open, so later waits return at once.
        this.sessionReady.block(start);
        return this.session;
    }

    public final void release(int result) {
        synchronized(this.lock) {
            this.resultCode = result;
            this.owned = false;
            this.ownerThreadId = 0L;
        }
    }

    public void setSession(Session session) {
        this.session = session;
        this.sessionReady.open();
    }

    public SessionHolder(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}

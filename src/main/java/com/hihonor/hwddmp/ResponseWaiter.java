/*
 * Lets a thread that sent a request wait for the matching reply, identified by a process-wide
 * sequence number. The waiter starts as TIMEOUT, so getStatus reports TIMEOUT if nothing unlocks
 * it before the deadline. unlock stores the reply status and wakes the waiting thread through the
 * shared monitor.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.concurrent.atomic.AtomicLong;

public class ResponseWaiter {
    private static final String TAG = "CtrlBus";

    private static final AtomicLong PACKET_COUNTER = new AtomicLong(1);

    private final long sequence;

    private RStatus status;

    private final Session session;

    private final Object waitLock = new Object();

    private final long waitTime;

    ResponseWaiter(Session session, long waitTime) {
        // The static counter starts at 1 and is shared by all waiters, so each waiter in the
        // process gets a distinct sequence.
        this.sequence = PACKET_COUNTER.getAndIncrement();
        this.session = session;
        this.status = new RStatus(RStatus.Status.TIMEOUT);
        this.waitTime = waitTime;
    }

    // A waitTime of 0 waits until the waiter is unlocked with SUCC or DISCONNECTED.
    void block() {
        long now = System.currentTimeMillis();
        long timeout_ = now + waitTime;

        while (now < timeout_ || waitTime == 0) {
            try {
                // wait requires holding the monitor, so callers must synchronize on getLock()
                // around block. The remaining time is recomputed after each wake, e.g. with
                // waitTime 500, a wake at 200 ms waits 300 ms more.
                waitLock.wait(waitTime == 0 ? 0 : timeout_ - now);
                Log.i(TAG, "unlock packet " + sequence + ", reason " + status.status.name() + ", waited for " + (System.currentTimeMillis() - now) + "ms");
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException: " + e.getMessage());
            }

            // Only SUCC and DISCONNECTED end the wait early. Any other status, such as
            // TRANSFERERR, keeps the loop waiting until the deadline.
            if (status.status == RStatus.Status.SUCC || status.status == RStatus.Status.DISCONNECTED) {
                break;
            }

            now = System.currentTimeMillis();
        }
    }

    boolean belongsTo(Session ss) {
        return  session == ss;
    }

    boolean belongsTo(String deviceId) {
        return  session == null || deviceId.equals(session.getPeerDeviceId());
    }

    void unlock(RStatus status) {
        synchronized (waitLock) {
            this.status = status;
            waitLock.notifyAll();
        }
    }

    long getSequence() {
        return sequence;
    }

    public RStatus getStatus() {
        return status;
    }

    Object getLock() {
        return waitLock;
    }
}

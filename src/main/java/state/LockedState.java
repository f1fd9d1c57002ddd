package state;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Load state of a shared resource, guarded by lock: 0 not loaded, 1 loading, 2 ready, -1 released,
 * -2 load failed. users counts the readers holding it while ready; waiters sleep on condition.
 */
public class LockedState {
    public final ReentrantLock lock = new ReentrantLock();

    public final Condition condition = lock.newCondition();

    public final String tag = "LockedState";

    public int status;

    public int users;

    /**
     * Gives back a reader slot and wakes the waiters once none is left.
     */
    public void releaseRead() {
        lock.lock();
        try {
            users--;
            if (users == 0) {
                condition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Back to not loaded, so a later init loads again.
     */
    public void reset() {
        lock.lock();
        try {
            status = 0;
        } finally {
            lock.unlock();
        }
    }
}

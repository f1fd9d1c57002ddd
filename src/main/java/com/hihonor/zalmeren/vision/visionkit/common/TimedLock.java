package com.hihonor.zalmeren.vision.visionkit.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Time Lock for condition Lock
 * For example:<br/>
 * {@code
 * TimedLock timedlock = new TimedLock();
 * timedlock.getLock().lock();
 * try{
 * // ...
 * }finally{
 * timedlock.getLock().unlock();
 * }
 * }
 * <p>
 */
public final class TimedLock {

    private TimeUnit timeUnit;

    private int timeout;

    private Lock lock;

    private Condition condition;

    /**
     * The default lock timeout time, which is 5s. The timeUnit setting is ms.
     */
    public TimedLock() {
        // The condition is created from this lock, so await and signal on it require this lock to
        // be held.
        lock = new ReentrantLock();
        condition = lock.newCondition();
        timeout = 5000;
        timeUnit = TimeUnit.MILLISECONDS;
    }

    /**
     * Constructor of TimedLock, which is locked with new ReentrantLock().
     * The timeout is set to 10000 in the given time unit.
     */
    public TimedLock(TimeUnit internalTimeUnit) {
        lock = new ReentrantLock();
        condition = lock.newCondition();
        timeout = 5000;
        timeUnit = TimeUnit.MILLISECONDS;
        // The constructor ends with timeout 10000 in the supplied unit; the earlier 5000 ms values
        // are overwritten. MILLISECONDS gives 10 s, while SECONDS gives 10000 s.
        timeout = 10000;
        this.timeUnit = internalTimeUnit;
    }

    /**
     * Returns the condition variable.
     *
     * @return return the condition variable
     */
    public final Condition getCondition() {
        return condition;
    }

    /**
     * Returns lock
     *
     * @return return lock
     */
    public final Lock getLock() {
        return lock;
    }

    /**
     * Gets the current timeout.
     *
     * @return timeout duration
     */
    public final int getTimeout() {
        return timeout;
    }

    /**
     * Obtains the timeout unit.
     *
     * @return timeUnit
     */
    public final TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * The api is used to set Condition.
     * <p>
     *
     * @param internalCondition The input parameter is of the Condition type.
     */
    public void setCondition(Condition internalCondition) {
        this.condition = internalCondition;
    }

    /**
     * The api is used to set Lock.
     * <p>
     *
     * @param internalLock The input parameter is of the Lock type.
     */
    public void setLock(Lock internalLock) {
        // Replacing the lock keeps the old condition. A condition works only while its own lock is
        // held, so set a matching condition as well.
        this.lock = internalLock;
    }

    /**
     * The api is used to set TimeUnit.
     * <p>
     *
     * @param internalTimeUnit The input parameter is of the TimeUnit type.
     */
    public void setTimeUnit(TimeUnit internalTimeUnit) {
        this.timeUnit = internalTimeUnit;
    }
}

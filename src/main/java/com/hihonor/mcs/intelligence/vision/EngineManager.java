/*
 * Counts the packages that use one shared engine so that setup runs only for the first user and
 * teardown only when the last one leaves. It also runs other tasks on a thread pool shared by
 * every instance. prepare and both release methods take the write lock of one read-write lock, so
 * they never overlap each other or any task started by run, which holds the read lock while it
 * executes; tasks started by run may overlap each other. The work itself comes in as an IRunnable
 * returning an int status.
 */
package com.hihonor.mcs.intelligence.vision;

import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Tracks the users of a shared engine and runs tasks on a shared thread pool.
 */
public class EngineManager {

    private static final String TAG = "EngineManager";

    /**
     * Once all threads are busy and 8 tasks are waiting, execute rejects further tasks with
     * RejectedExecutionException under the default policy.
     */
    private static final int WORK_QUEUE_CAPACITY = 8;

    private static final Object THREADPOOL_CREATE_LOCK = new Object();

    /**
     * Static, and created once under double-checked locking; volatile makes the fully built pool
     * visible to threads that skip the lock.
     */
    private static volatile ThreadPoolExecutor sExecutorService;

    private ReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Holds each package at most once, through the contains check in prepare; while the engine is
     * not prepared the list stays empty.
     */
    private volatile List<String> mUserList = new LinkedList<>();

    private volatile boolean mIsPrepared = false;

    /**
     * constructor.
     *
     * @param maxThread maxThread.
     */
    public EngineManager(int maxThread) {
        if (sExecutorService == null) {
            synchronized (THREADPOOL_CREATE_LOCK) {
                if (sExecutorService == null) {
                    // Only the first instance's maxThread sizes the pool, and later instances
                    // reuse it whatever they pass. Core and maximum sizes are equal, so the pool
                    // never grows past maxThread.
                    sExecutorService = new ThreadPoolExecutor(maxThread, maxThread, 60,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(WORK_QUEUE_CAPACITY));
                    // Lets idle core threads end after 60 seconds, so an unused pool holds no
                    // threads.
                    sExecutorService.allowCoreThreadTimeOut(true);
                }
            }
        }
    }

    /**
     * prepare.
     *
     * @param callingUid  callingUid.
     * @param packageName packageName.
     * @param runnable    runnable.
     * @return result.
     * @throws RemoteException e.
     */
    public int prepare(int callingUid, String packageName, IRunnable runnable) throws RemoteException {
        RunLog.d(TAG, "prepare " + callingUid + " " + packageName);
        rwl.writeLock().lock();
        try {
            // When already prepared, the setup runnable is not run again; the package is only
            // recorded and 0 is returned.
            if (mIsPrepared) {
                if (mUserList.contains(packageName)) {
                    RunLog.d(TAG, "already prepared " + packageName);
                } else {
                    mUserList.add(packageName);
                    RunLog.d(TAG, "already prepared and request success" + packageName);
                }
                return 0;
            }
            RunLog.d(TAG, "not prepared to request " + packageName);
            // Runs setup on the calling thread while holding the write lock. E.g. a first prepare
            // for package A that returns 0 sets mIsPrepared and records A; a nonzero result is
            // returned unchanged and nothing is recorded, so the next prepare tries again.
            int result = runnable.run();
            if (result == 0) {
                mIsPrepared = true;
                mUserList.add(packageName);
            } else {
                mIsPrepared = false;
            }
            return result;
        } finally {
            rwl.writeLock().unlock();
        }
    }

    /**
     * release.
     *
     * @param callingUid  callingUid.
     * @param packageName packageName.
     * @param runnable    runnable.
     * @return result.
     * @throws RemoteException remoteException.
     */
    public int release(int callingUid, String packageName, IRunnable runnable) throws RemoteException {
        RunLog.d(TAG, "release callingUid is" + packageName + " " + callingUid);
        rwl.writeLock().lock();
        try {
            // When not prepared there is nothing to tear down, and 0 is returned.
            if (!mIsPrepared) {
                mUserList.remove(packageName);
                return 0;
            }
            mUserList.remove(packageName);
            // While other packages remain, teardown waits. E.g. with A and B recorded, releasing A
            // returns 0; releasing B then runs the runnable and clears mIsPrepared.
            if (mUserList.size() > 0) {
                return 0;
            }
            // The teardown's status is not passed on; this method returns 0 either way.
            runnable.run();
            mIsPrepared = false;
        } finally {
            rwl.writeLock().unlock();
        }
        return 0;
    }

    /**
     * release.
     *
     * @param callingUid callingUid.
     * @param runnable   runnable.
     * @return result result.
     */
    public int release(int callingUid, IRunnable runnable) {
        RunLog.d(TAG, "releaseAll");
        rwl.writeLock().lock();
        try {
            // Drops every user at once; teardown runs only if the engine was prepared, and in that
            // case its status is returned.
            mUserList.clear();
            if (mIsPrepared) {
                int result = runnable.run();
                mIsPrepared = false;
                return result;
            }
        } finally {
            rwl.writeLock().unlock();
        }
        return 0;
    }

    /**
     * run runnable.
     *
     * @param runnable runnable
     */
    public void run(IRunnable runnable) {
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The read lock is taken on the pool thread, so the task waits while prepare or
                // release holds the write lock; the task's int result is discarded.
                rwl.readLock().lock();
                try {
                    runnable.run();
                } finally {
                    rwl.readLock().unlock();
                }
            }
        });
    }

    /**
     * IRunnable.
     */
    public interface IRunnable {
        /**
         * Returns a status; prepare treats 0 as success.
         */
        int run();
    }
}

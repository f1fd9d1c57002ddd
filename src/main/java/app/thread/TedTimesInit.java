/*
 * Loads one shared TimeBoxParser from the app's assets and reports progress through lockedState,
 * whose lock, status and condition it shares with code that waits for the load. The status is
 * claimed under the lock and the parser is built outside it. The lock is then taken again to
 * record success and wake all waiters.
 */
package app.thread;

import android.content.Context;
import android.content.res.AssetManager;

import app.log3.AppLog;

import java.util.concurrent.locks.ReentrantLock;

import sync.LockedState;

public final class TedTimesInit {

    public static final LockedState lockedState = new LockedState();
    public static TimeBoxParser helper;

    public static void init(Context context) {
        ReentrantLock lock = lockedState.lock;
        lock.lock();
        try {
            int status = lockedState.status;
            // Status 1 marks loading in progress, 2 marks loading finished
            if (status != 0 && status != -1 && status != -2) {
                return;
            }
            // Only statuses 0, -1 and -2 get here; claiming 1 before unlocking makes concurrent
            // callers return at the check instead of building a second parser.
            lockedState.status = 1;

            long t1 = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
        final AssetManager assets = context.getAssets();

        try {
            if (helper == null) {
                helper = new TimeBoxParser(assets);
            }
        } catch (RuntimeException e) {
            lockedState.reset();
            AppLog.withTag("TedTimesHelper").logError("TedTimesHelper init error:", e);
        }
        lock = lockedState.lock;
        lock.lock();
        // Status becomes 2 only when a parser exists, but waiters are woken either way.
        if (helper != null) {
            lockedState.status = 2;
        }
        lockedState.condition.signalAll();
        lock.unlock();
    }
}

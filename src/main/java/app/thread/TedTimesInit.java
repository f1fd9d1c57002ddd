package app.thread;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.constraintlayout.motion.widget.q_2;

import app.log3.AppLog;

import dictionary.TrieFormatException;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import sync.LockedState;

public final class TedTimesInit {

    public static final LockedState lockedState = new LockedState();
    public static final q_2 cache = new q_2(10);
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
            // Set under the lock, so a concurrent caller sees 1 and returns instead of loading
            // twice.
            lockedState.status = 1;

            long t1 = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
        // Loading runs without the lock held, so other threads' status checks are not blocked.
        final AssetManager assets = context.getAssets();

        try {
            androidx.work.impl.c_2 tts = new androidx.work.impl.c_2(assets);
            if (helper == null) {
                helper = new TimeBoxParser(tts);
            }
        } catch (
                TrieFormatException
                        | IOException e
        ) {
            lockedState.reset();
            AppLog.withTag("TedTimesHelper").error("TedTimesHelper init error:", e);
        }
        lock = lockedState.lock;
        lock.lock();
        // Reached after success or a caught load error, so waiters on the condition always wake.
        lockedState.status = 2;
        lockedState.condition.signalAll();
        lock.unlock();
    }
}

/*
 * Wraps a named job so each run logs two uptime gaps: p, from the last prepare() call to the start
 * of doRun(), and c, how long doRun() took.
 */
package com.hihonor.calendar.ocr.screenshot.flowlight;

import android.os.SystemClock;

import com.hihonor.calendar.common.utils.Log;

public abstract class EnhanceRunnable implements Runnable {
    private static final String TAG = "EnRunnable";

    private final String mJobName;
    private long mPrepareTime;

    public EnhanceRunnable(String name) {
        mJobName = name;
    }

    @Override
    public final void run() {
        long start = SystemClock.uptimeMillis();
        doRun();
        long end = SystemClock.uptimeMillis();
        Log.debug(TAG, mJobName + "'s stat time p=" + (start - mPrepareTime) + "; c=" + (end - start));
    }

    public abstract void doRun();

    public String getJobName() {
        return mJobName;
    }

    /**
     * Call before run() for p to measure the delay between the two calls; if it is never called,
     * mPrepareTime stays 0 and p equals the whole uptime.
     */
    void prepare() {
        mPrepareTime = SystemClock.uptimeMillis();
    }

    @Override
    public String toString() {
        return mJobName;
    }
}

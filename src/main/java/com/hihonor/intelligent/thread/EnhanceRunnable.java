/*
 * Base runnable that logs, around each doRun, how long the job waited since prepare and how long
 * it ran.
 */
package com.hihonor.intelligent.thread;

import android.os.SystemClock;

import com.hihonor.intelligent.util.LogUtil;

public abstract class EnhanceRunnable implements Runnable {
    private static final String TAG = "EnRunnable";

    private final String mJobName;

    private long mPrepareTime;

    private String mTag;

    public EnhanceRunnable(String jobName) {
        this.mJobName = jobName;
        this.mTag = "EnRunnable";
    }

    public abstract void doRun();

    /**
     * Replaces the tag rather than extending it, so after two calls only EnRunnable_ plus the last
     * argument remains.
     */
    public void appendTag(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("EnRunnable").append("_").append(tag);
        this.mTag = sb.toString();
    }

    public String getJobName() {
        return this.mJobName;
    }

    /**
     * Called when the job is queued by EnhanceHandler, EnhanceThread or EnhanceThreadPools.
     */
    void prepare() {
        this.mPrepareTime = SystemClock.uptimeMillis();
    }

    @Override  // java.lang.Runnable
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.mJobName).append("'s").append(" run stat").append(" prepare time ").
                append("=").append(this.mPrepareTime);
        LogUtil.debug(this.mTag, sb.toString());
        long st1 = SystemClock.uptimeMillis();
        doRun();
        long st2 = SystemClock.uptimeMillis();
        // If prepare was never called the stamp is 0, so p equals the uptime since boot, for
        // example 120000.
        long timep = st1 - this.mPrepareTime;
        long timec = st2 - st1;
        sb = new StringBuilder();
        sb.append(this.mJobName).append("'s stat time").append(" ")
                .append("p=").append(timep).
                append("; c=").append(timec);
        LogUtil.debug(this.mTag, sb.toString());
    }

    @Override  // java.lang.Object
    public String toString() {
        // The job name is what the handler's warning and the pool's rejection log print.
        return this.mJobName;
    }
}

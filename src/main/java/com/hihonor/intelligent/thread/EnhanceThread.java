/*
 * Thread named after its job, with the wait time stamped at construction.
 */
package com.hihonor.intelligent.thread;

public class EnhanceThread extends Thread {
    public EnhanceThread(EnhanceRunnable runnable) {
        super(runnable, runnable.getJobName());
        runnable.prepare();
    }
}

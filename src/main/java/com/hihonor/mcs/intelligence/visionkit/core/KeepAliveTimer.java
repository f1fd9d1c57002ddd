/*
 * Counts down a client's idle period. When it finishes, it submits the release of the client, with
 * its baseExtras, to KeepAliveManager's shared executor.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.CountDownTimer;

import java.util.concurrent.RejectedExecutionException;

import log.AppLog;

final class KeepAliveTimer extends CountDownTimer {
    private static final String TAG = "KeepAliveTimer";

    final KeepAliveCallbackImpl target;

    KeepAliveTimer(long millis, long countDownInterval, KeepAliveCallbackImpl target) {
        super(millis, countDownInterval);
        this.target = target;
    }

    /**
     * Left empty because only expiry matters.
     */
    @Override
    public void onTick(long millis) {
    }

    @Override
    public final void onFinish() {
        try {
            // Release runs on the executor thread rather than on the thread delivering the timer
            // callback.
            KeepAliveManager.executor.submit(() -> {
                AppLog.i(TAG, "onFinish by timeout begin");
                VisionClientBase client = target.client;
                client.release(client.baseExtras);
                AppLog.i(TAG, "onFinish by timeout end");
            });
        } catch (RejectedExecutionException e) {
            // If the executor's 64-slot queue is full or the pool has shut down, this expiry does
            // not release the client and only a log entry is written.
            AppLog.e(TAG, "reject execution exception");
        }
    }
}

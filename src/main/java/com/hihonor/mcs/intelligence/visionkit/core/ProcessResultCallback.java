/*
 * Hands the remote process output to a waiting caller. onResult stores the received bundle in slot
 * 0 and then releases slot 0's latch.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.Bundle;

import aidl.IResultCallback;

import java.util.concurrent.CountDownLatch;

final class ProcessResultCallback extends IResultCallback.Stub {
    final Bundle[] resultBundles;

    final CountDownLatch[] latches;

    ProcessResultCallback(Bundle[] resultBundles, CountDownLatch[] latches) {
        this.resultBundles = resultBundles;
        this.latches = latches;
    }

    @Override
    public void onResult(Bundle output) {
        resultBundles[0] = output;
        latches[0].countDown();
    }
}

/*
 * Receives the result of a remote prepare request. onResult stores the bundle's resultCode in slot
 * 0 of the shared array, using 101 when the key is absent, and then releases slot 0's latch, which
 * the caller awaits.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.Bundle;

import aidl.IResultCallback;
import logging.AppLog;

import java.util.concurrent.CountDownLatch;

final class PrepareResultCallback extends IResultCallback.Stub {
    final int[] resultCodes;
    final CountDownLatch[] latches;

    PrepareResultCallback(final VisionClientBase client,
                           final int[] resultCodes, final CountDownLatch[] latches) {
        this.resultCodes = resultCodes;
        this.latches = latches;
    }

    @Override
    public void onResult(Bundle output) {
        // A null bundle leaves the caller's preset code in place, but the latch is still released
        // so the waiter does not sit out its timeout.
        if (output == null) {
            AppLog.error("LayoutAnalysis", "client onResult bundle is null");
        } else {
            int resultCode =
                    output.getInt("resultCode", 101);
            resultCodes[0] = resultCode;
        }
        latches[0].countDown();
    }
}

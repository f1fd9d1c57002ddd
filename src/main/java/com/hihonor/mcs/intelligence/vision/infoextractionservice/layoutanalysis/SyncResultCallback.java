/*
 * Links one detect call to its reply. It carries the VisionResult to fill, the TimedLock the
 * caller waits on and the detector, and it registers itself as the local implementation of the
 * callback descriptor. onResultCode records a code and wakes the waiting thread, and the
 * result-Bundle path in the Stub fills the same VisionResult.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.RemoteException;

import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;

import engine.log.EngineLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

final class SyncResultCallback extends LayoutAnalysisResultCallback.Stub {
    final LayoutAnalysisDetector detector;
    final VisionResult<LayoutAnalysisInfo> result;
    final boolean resultDropped;
    final TimedLock waiter;

    SyncResultCallback(LayoutAnalysisDetector layoutAnalysisDetector, VisionResult<LayoutAnalysisInfo> visionResult, boolean resultDropped, TimedLock timedLock) {
        this.detector = layoutAnalysisDetector;
        this.result = visionResult;
        this.resultDropped = resultDropped;
        this.waiter = timedLock;
        // attachInterface lets queryLocalInterface on this binder return this object, so an
        // in-process engine can call it without a Parcel.
        attachInterface(this, "com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisResultCallback");
    }

    /**
     * Called both by the engine over Binder and by detect itself for local failures such as 500
     * and -1; each call overwrites the result code set so far.
     */
    public final void onResultCode(int code) throws RemoteException {
        EngineLog.logError("LayoutAnalysisDetect", "getVisionCategoryCallback code is " + code);
        if (resultDropped) {
            throw null;
        }
        result.setResultCode(code);
        TimedLock timedLock = waiter;
        Lock lock = timedLock.getLock();
        Condition condition = timedLock.getCondition();
        // wake up the thread waiting for the result
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}

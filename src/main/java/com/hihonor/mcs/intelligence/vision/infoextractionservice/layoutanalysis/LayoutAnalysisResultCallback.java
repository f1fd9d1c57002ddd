/*
 * Binder stub side of the callback interface through which the engine reports layout analysis
 * results. onTransact unmarshals each incoming call. A result Bundle is parsed into
 * LayoutAnalysisInfo and stored on the owning SyncResultCallback's VisionResult, while a bare
 * result code is handed to onResultCode. Either path wakes the thread waiting in detect by
 * signalling the shared TimedLock condition. Both transaction paths cast this to
 * SyncResultCallback, so a Stub of any other type fails with ClassCastException.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;

import engine.log.EngineLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public interface LayoutAnalysisResultCallback extends IInterface {
    public abstract class Stub extends Binder implements LayoutAnalysisResultCallback {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        // 1: result bundle, 2: result code, 1598968902: interface descriptor request
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // enforceInterface rejects a parcel written for another descriptor before any data
                // is read.
                data.enforceInterface("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisResultCallback");
                // A leading int flags whether a Bundle follows; 0 gives a null bundle, which
                // parses to a category of -1 and ends as code 101.
                Bundle bundle = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                SyncResultCallback syncResultCallback = (SyncResultCallback) this;
                EngineLog.logInfo("LayoutAnalysisDetect", "getVisionCategoryCallback");
                VisionResult<LayoutAnalysisInfo> visionResult = syncResultCallback.result;
                // Code 0 is set before parsing so a valid result is marked successful; a -1
                // category then overrides it with 101 through onResultCode.
                visionResult.setResultCode(0);
                LayoutAnalysisInfo visionLayoutInfo = LayoutAnalysisInfo.fromBundle(bundle);
                if (visionLayoutInfo.getImageCategory() == -1) {
                    EngineLog.logError("LayoutAnalysisDetect", "ImageCategory is -1");
                    syncResultCallback.onResultCode(101);
                } else {
                    visionResult.setResult(visionLayoutInfo);
                    if (syncResultCallback.resultDropped) {
                        if (visionResult.getResultCode() != 0) {
                            visionResult.getResultCode();
                            throw null;
                        } else {
                            throw null;
                        }
                    } else {
                        TimedLock timedLock = syncResultCallback.waiter;
                        Lock lock = timedLock.getLock();
                        Condition condition = timedLock.getCondition();
                        // Taking the lock means the signal can only be sent while detect is inside
                        // await, which has released the lock, so the wakeup is not lost.
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
                // The received Bundle is written back in the reply with the same leading null
                // flag.
                reply.writeNoException();
                if (bundle != null) {
                    reply.writeInt(1);
                    bundle.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisResultCallback");
                // Code 2 carries only an int, which becomes the result code directly.
                int code2 = data.readInt();
                ((SyncResultCallback) this).onResultCode(code2);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisResultCallback");
                return true;
            }
        }
    }
}

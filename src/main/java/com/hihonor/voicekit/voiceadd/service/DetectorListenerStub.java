/*
 * Binder stub that takes detector events from the remote voice-add engine and turns each
 * transaction into an AddResultCallback call. Code 1 calls onStart, 2 calls onDone, 3 reads an int
 * and a string for onError, and 4 reads a float array for onAddResultAvailable. Interface queries
 * get the descriptor, and other codes go to Binder's default handling. A null callback is allowed;
 * events are then acknowledged but dropped.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.AddResultCallback;

public class DetectorListenerStub extends Binder implements IInterface {
    /**
     * May be null; every branch checks it before dispatching.
     */
    private final AddResultCallback callback;

    public DetectorListenerStub(AddResultCallback callback) {
        attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IDetectorListener");
        this.callback = callback;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The nested checks read inward: each level handles one code in its else branch, so code 1
        // is handled at the very bottom.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                        return true;
                    }
                    // enforceInterface throws SecurityException when the parcel's interface token
                    // is not this descriptor.
                    data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                    float[] result = data.createFloatArray();
                    if (result == null) {
                        // createFloatArray returns null when the sender wrote a null array (length
                        // -1); the exception then escapes onTransact instead of reaching the
                        // callback.
                        throw new NullPointerException("audio callback is null");
                    } else if (this.callback != null) {
                        this.callback.onAddResultAvailable(result);
                        reply.writeNoException();
                        return true;
                    } else {
                        reply.writeNoException();
                        return true;
                    }
                } else {
                    data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                    int ecode = data.readInt();
                    String errMsg = data.readString();
                    if (this.callback != null) {
                        this.callback.onError(ecode, errMsg);
                        reply.writeNoException();
                        return true;
                    }
                    reply.writeNoException();
                    return true;
                }
            } else {
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                if (this.callback != null) {
                    this.callback.onDone();
                    reply.writeNoException();
                    return true;
                }
                reply.writeNoException();
                return true;
            }
        } else {
            data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
            if (this.callback != null) {
                this.callback.onStart();
                reply.writeNoException();
                return true;
            }
            reply.writeNoException();
            return true;
        }
    }
}

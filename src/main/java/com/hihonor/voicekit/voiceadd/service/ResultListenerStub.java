/*
 * Binder stub that receives the remote engine's init outcome. Transaction 1 calls onSuccess, 2
 * reads an error code and message for onError, and interface queries return the descriptor. The
 * constructor rejects a null callback, so events are not dropped the way the detector stub may
 * drop them.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.ResultCallback;

public class ResultListenerStub extends Binder implements IInterface {
    private final ResultCallback callback;

    public ResultListenerStub(ResultCallback callback) {
        attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IResultListener");
        if (callback != null) {
            this.callback = callback;
        } else {
            throw new NullPointerException("callback is null");
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.hihonor.voicekit.voiceadd.service.IResultListener");
                return true;
            }
            // The reads must match the sender's order: the int code first, then the message.
            data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IResultListener");
            int ecode = data.readInt();
            String errMsg = data.readString();
            dispatchError(ecode, errMsg);
            reply.writeNoException();
            return true;
        }
        data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IResultListener");
        if (this.callback != null) {
            this.callback.onSuccess();
        }
        reply.writeNoException();
        return true;
    }

    /**
     * Also called directly by VoiceAddEngine to report a local error through the same callback,
     * with no binder transaction.
     */
    public final void dispatchError(int ecode, String errMsg) {
        if (this.callback != null) {
            this.callback.onError(ecode, errMsg);
        }
    }
}

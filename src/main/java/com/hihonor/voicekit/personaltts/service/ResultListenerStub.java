/*
 * Receives init results from the service as Binder transactions and passes them to a
 * ResultCallback: code 1 becomes onSuccess and code 2 becomes onError. PersonTtsEngine also calls
 * notifySuccess directly when it skips the remote init.
 */
package com.hihonor.voicekit.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import speech.ResultCallback;

import java.util.Objects;

/**
 * ResultListenerStub
 *
 */
public class ResultListenerStub extends Binder implements IInterface {
    /**
     * ResultListenerStub
     *
     * @param callback callback
     */
    public ResultListenerStub(ResultCallback callback) {
        // attachInterface lets queryLocalInterface return this object when the caller is in the
        // same process.
        attachInterface(this, "com.hihonor.voicekit.personaltts.service.IResultListener");
        // A null callback throws NullPointerException here.
        this.callback = Objects.requireNonNull(callback);
    }

    /**
     * asBinder
     *
     * @return IBinder
     */
    public final IBinder asBinder() {
        return this;
    }

    private final ResultCallback callback;

    /**
     * NotifySuccess
     */
    public final void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * NotifyError
     *
     * @param errorCode errorCode
     * @param reason    reason
     */
    public final void notifyError(int errorCode, String reason) {
        if (callback != null) {
            callback.onError(errorCode, reason);
        }
    }

    /**
     * onTransact
     */
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers descriptor queries with the same string given to attachInterface.
            case Binder.INTERFACE_TRANSACTION: {
                reply.writeString("com.hihonor.voicekit.personaltts.service.IResultListener");
                return true;
            }
            case 1: {
                // enforceInterface checks the token at the head of the request before anything is
                // acted on.
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.IResultListener");
                notifySuccess();
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.IResultListener");
                // The int code is read before the reason string, so the sender must write them in
                // that order.
                notifyError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

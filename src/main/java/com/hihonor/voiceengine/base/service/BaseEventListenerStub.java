/*
 * Receives the remote service's status-check callbacks as raw binder transactions and forwards
 * them to a ResultCallback, decoding each transaction's arguments by hand in onTransact.
 */
package com.hihonor.voiceengine.base.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

import app.worker.DebugLog;
import voice.capability.ResultCallback;

public class BaseEventListenerStub extends Binder implements IInterface {
    private static final String TAG = "BaseEventListenerAdapter";
    private static final String DESCRIPTOR = "com.hihonor.voiceengine.base.interfaces.IBaseEventListener";
    /**
     * These codes must match the sender's order: onSuccess is the first call code and onError the
     * next.
     */
    private static final int TRANSACTION_onSuccess=FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_onError=FIRST_CALL_TRANSACTION + 1;

    private ResultCallback listener;
    public BaseEventListenerStub(final ResultCallback listener) {
        // attachInterface lets queryLocalInterface return this object for DESCRIPTOR when caller
        // and stub share a process. A null listener then fails requireNonNull.
        attachInterface(this, DESCRIPTOR);
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code){
            // Answers the interface query with DESCRIPTOR so the caller can check what it is
            // talking to.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSuccess:
                // enforceInterface checks the interface token written by the caller against
                // DESCRIPTOR before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                String result= data.readString();
                if (this.listener != null) {
                    this.listener.onSuccess(result);
                }
                // writeNoException marks the reply as successful for the calling proxy, which
                // reads that status first.
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface(DESCRIPTOR);
                int error = data.readInt();
                String errorMsg = data.readString();
                if (this.listener != null) {
                   DebugLog.error(TAG, "onError ");

                    this.listener.onError(error,errorMsg);
                }
                reply.writeNoException();
                return true;

            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

/*
 * Binder object that the TTS service calls to report the result of engine initialisation.
 * Transaction 1 forwards success, and transaction 2 forwards an error code and message, to the
 * wrapped InitCallback. PersonalTtsEngine also calls notifySuccess directly when it skips loading.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.speech.InitCallback;

public class ResultListenerStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.zalmeren.personaltts.service.IResultListener";

    private final InitCallback listener;

    public ResultListenerStub(InitCallback callback2) {
        // Attaching the descriptor lets a service in the same process get this object back from
        // queryLocalInterface and call it directly.
        attachInterface(this, DESCRIPTOR);
        if (callback2 != null) {
            this.listener = callback2;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                this.notifySuccess();
                reply.writeNoException();
                return true;
            // Reads the int code before the message string, so the sender must write them in that
            // order.
            case 2:
                data.enforceInterface(DESCRIPTOR);
                this.notifyError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    public void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void notifyError(int errorCode, String errorString) {
        if (listener != null) {
            listener.onError(errorCode, errorString);
        }
    }

}

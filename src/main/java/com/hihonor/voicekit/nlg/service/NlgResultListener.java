/*
 * Serves as the binder-side listener object that can be handed to the NLG service, answering
 * incoming transactions under one interface descriptor. The constructor registers itself as the
 * local interface for that descriptor, so queryLocalInterface in this process returns this object.
 * onTransact dispatches on the transaction code.
 */
package com.hihonor.voicekit.nlg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.KnowledgeUpdateCallback;

public class NlgResultListener extends Binder implements IInterface {
    public NlgResultListener(KnowledgeUpdateCallback knowledgeUpdateCallback) {
        attachInterface(this, "com.hihonor.voicekit.nlg.service.INLGResultListener");
        // Calling getClass makes a null callback fail here with a NullPointerException; the
        // callback is not stored.
        knowledgeUpdateCallback.getClass();
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface("com.hihonor.voicekit.nlg.service.INLGResultListener");
            data.readInt();
            data.readString();
            throw null;
        } else if (code == 2) {
            data.enforceInterface("com.hihonor.voicekit.nlg.service.INLGResultListener");
            data.readInt();
            data.readString();
            throw null;
        } else if (code == 3) {
            data.enforceInterface("com.hihonor.voicekit.nlg.service.INLGResultListener");
            throw null;
        } else if (code != 1598968902) {
            return super.onTransact(code, data, reply, flags);
        } else {
            reply.writeString("com.hihonor.voicekit.nlg.service.INLGResultListener");
            return true;
        }
    }
}

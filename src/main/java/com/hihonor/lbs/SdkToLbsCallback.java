package com.hihonor.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SdkToLbsCallback extends IInterface {

    public static abstract class SdkToLbsCallbackStub extends Binder implements SdkToLbsCallback {
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For INTERFACE_TRANSACTION it replies with the descriptor string. Any other code falls
            // through to Binder's default handling, because no other call is declared.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.hihonor.lbs.IHnSdkToLbsCallback");
            return true;
        }
    }
}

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
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // For code 1598968902 it replies with the descriptor string. Any other code falls
            // through to Binder's default handling, because no other call is declared.
            if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString("com.hihonor.lbs.IHnSdkToLbsCallback");
            return true;
        }
    }
}

package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for detectText. Code 1 carries an error code and message, and code 2 carries a
 * NorlaLiaResult.
 */
public interface DetectListener extends IInterface {
    void onDetectError(int code, String message);

    void onDetectResult(NorlaLiaResult result);

    public static abstract class Stub extends Binder implements DetectListener {
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i == 2) {
                    parcel.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                    // A 0 flag passes null to onDetectResult and reads no NorlaLiaResult. Any
                    // nonzero flag means one follows in the parcel.
                    onDetectResult(parcel.readInt() != 0 ? NorlaLiaResult.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                } else if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                } else {
                    // interface descriptor query
                    parcel2.writeString("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                    return true;
                }
            } else {
                parcel.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                onDetectError(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
        }

        @Override
        public abstract void onDetectResult(NorlaLiaResult result);
    }
}

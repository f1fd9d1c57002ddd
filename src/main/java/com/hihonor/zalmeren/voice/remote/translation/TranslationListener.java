package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for translateText. Code 1 is onInited with no arguments, and code 2 is onError with an
 * int and a string.
 */
public interface TranslationListener extends IInterface {
    void onError(int i, String str);

    void onInited();

    public static abstract class Stub extends Binder implements TranslationListener {
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i == 2) {
                    parcel.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, matching the sender's write order.
                    onError(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                } else if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                } else {
                    // interface descriptor query
                    parcel2.writeString("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                    return true;
                }
            } else {
                parcel.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                onInited();
                parcel2.writeNoException();
                return true;
            }
        }
    }
}

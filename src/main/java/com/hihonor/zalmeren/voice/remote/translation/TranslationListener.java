/*
 * Receives translation-service callbacks. After checking the ITranslationListener token,
 * Stub.onTransact maps code 1 to onInited and code 2 to onError. A subclass supplies both methods.
 * The stub is its own Binder, which is what ITextTranslation's proxy sends through asBinder.
 */
package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TranslationListener extends IInterface {
    void onError(int i, String str);

    void onInited();

    public static abstract class Stub extends Binder implements TranslationListener {
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 2 reads the error int before the message string, in positional parcel order.
            // Codes other than 1, 2 and the interface query go to Binder.onTransact.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                } else if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // interface descriptor query
                    reply.writeString("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                    return true;
                }
            } else {
                data.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
                onInited();
                reply.writeNoException();
                return true;
            }
        }
    }
}

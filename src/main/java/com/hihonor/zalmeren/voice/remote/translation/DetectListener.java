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
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                    // A 0 flag passes null to onDetectResult and reads no NorlaLiaResult. Any
                    // nonzero flag means one follows in the parcel.
                    onDetectResult(data.readInt() != 0 ? NorlaLiaResult.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                } else if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // interface descriptor query
                    reply.writeString("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                    return true;
                }
            } else {
                data.enforceInterface("com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
                onDetectError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        @Override
        public abstract void onDetectResult(NorlaLiaResult result);
    }
}

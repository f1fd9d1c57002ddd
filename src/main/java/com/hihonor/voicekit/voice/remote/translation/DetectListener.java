/*
 * A Binder callback through which a remote detection service reports back to this process, either
 * with a language-detection result or with an error. The stub's onTransact reads each incoming
 * transaction by its code and calls the matching abstract method, which a subclass implements.
 * Code 1 carries an int error code and a string message. Code 2 carries an optional
 * NorlaLiaResult. Code 1598968902 is answered with the descriptor string.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DetectListener extends IInterface {

    abstract class DetectListenerStub extends Binder implements DetectListener {
        @Override
        public abstract void onDetectResult(NorlaLiaResult norlaLiaResult);

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Code 1 is the error path, handled in the else branch below. The int must be read
            // before the string to match the order the sender wrote them.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
                    // A leading int flags whether a result follows: nonzero means a parcelled
                    // NorlaLiaResult comes next, and zero delivers null to onDetectResult.
                    onDetectResult(
                            data.readInt() != 0
                                    ? NorlaLiaResult.CREATOR.createFromParcel(data)
                                    : null);
                    reply.writeNoException();
                    return true;
                } else if (code != 1598968902) {
                    // Codes this stub does not handle fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
                    return true;
                }
            } else {
                data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
                onDetectError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }

    void onDetectError(int errorCode, String errorMessage);

    void onDetectResult(NorlaLiaResult norlaLiaResult);
}

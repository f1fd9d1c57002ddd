/*
 * A Binder callback through which the translation service reports the outcome of
 * ITextTranslation.init. The stub's onTransact maps code 1 to onInited, which takes no arguments.
 * Code 2 goes to onError, which reads an int code and then a string message. The descriptor query
 * is answered with the descriptor string. Every other code goes to Binder's default handling.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TranslationListener extends IInterface {

    abstract class TranslationListenerStub extends Binder implements TranslationListener {
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                // enforceInterface throws SecurityException if the incoming parcel's interface
                // token is not this descriptor, so mismatched callers never reach onInited.
                data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
                onInited();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
                // The arguments are read int first, then string, in the order the service writes
                // them.
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
                return true;
            }
        }
    }

    void onError(int errorCode, String errorMessage);

    void onInited();
}

/*
 * Declares the callback interface that the translation engine invokes in this process, and the
 * Binder stub that decodes each incoming transaction. The stub's onTransact checks the interface
 * token, reads the arguments in the order the sender wrote them, and dispatches the call. Codes 6
 * and 7 go to the abstract onAsrResult and onAstResult. The other numbered codes go to methods
 * reached by casting the stub to ListenerProxy. Each handled call writes an empty exception header
 * to the reply and returns true.
 */
package com.hihonor.voicekit.multilingualtranslation.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.multilingualtranslation.service.ListenerProxy;

public interface MultilingualTranslationListener extends IInterface {
    /**
     * onTransact casts this to ListenerProxy for every code except 6 and 7, so a concrete instance
     * must be a ListenerProxy for those codes to be dispatched.
     */
    abstract class ListenerStub extends Binder implements MultilingualTranslationListener {
        @Override
        public abstract void onAsrResult(Result result);

        @Override
        public abstract void onAstResult(Result result);

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by cases 6 and 7, and left null when the sender marks the Result as absent.
            Result _arg0 = null;
            switch (code) {
                case 1:
                    // Rejects a parcel whose leading interface token does not match this
                    // descriptor before any argument is read; every numbered case repeats this
                    // check.
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).onInited();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyStarted();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyLanguageIdentification(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyBeginningOfSpeech(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyEndOfSpeech(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    // A leading int says whether a Result follows: 0 delivers null to onAsrResult,
                    // and any other value makes Result.CREATOR parse the fields from the rest of
                    // the parcel.
                    if (data.readInt() != 0) {
                        _arg0 = Result.CREATOR.createFromParcel(data);
                    }
                    onAsrResult(_arg0);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    if (data.readInt() != 0) {
                        _arg0 = Result.CREATOR.createFromParcel(data);
                    }
                    onAstResult(_arg0);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyStop();
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).onCancel();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    ((ListenerProxy) this).notifyUpdated();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // interface descriptor query
                    reply.writeString("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                    return true;
                default:
                    // Any other code is left to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * One of only two methods the interface declares; the remaining callbacks exist only on
     * ListenerProxy.
     */
    void onAsrResult(Result result);

    void onAstResult(Result result);
}

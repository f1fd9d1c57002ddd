/*
 * Receives speech-recognition callbacks over Binder. A remote caller sends a transaction code and
 * a parcel, and Stub.onTransact checks the interface token, unpacks the arguments and calls the
 * matching callback on the same object. The three result callbacks are declared here and left
 * abstract for a subclass. Codes 1, 2, 4, 7 and 8 instead reach methods declared on
 * SpeechRecognizerListenerImpl by casting this, so those codes only resolve when the stub is that
 * class. Every handled code writes a no-exception marker so the caller's readException returns
 * normally.
 */
package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.voice.service.asr.SpeechRecognizerListenerImpl;

public interface SpeechRecognizerListener2 extends IInterface {
    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onRmsChanged(SpeechRecognizerResult result);

    public static abstract class Stub extends Binder implements SpeechRecognizerListener2 {
        /**
         * The stub is itself the Binder, so the same object is what gets sent to the remote side
         * and what receives its transactions.
         */
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            SpeechRecognizerResult speechRecognizerResult;
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                switch (code) {
                    // onInited, notifySpeechStart, notifySpeechEnd, onError and notifyStart are
                    // not members of this interface, and only the cast of this lets the stub
                    // dispatch them.
                    case 1:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        ((SpeechRecognizerListenerImpl) this).onInited();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        ((SpeechRecognizerListenerImpl) this).notifySpeechStart();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        // A leading int says whether a result follows. A 0 gives a null result and
                        // no further reads, while any other value makes CREATOR read a
                        // SpeechRecognizerResult from the rest of the parcel. Cases 5 and 6 use
                        // the same layout.
                        if (data.readInt() != 0) {
                            speechRecognizerResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        } else {
                            speechRecognizerResult = null;
                        }
                        onRmsChanged(speechRecognizerResult);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        ((SpeechRecognizerListenerImpl) this).notifySpeechEnd();
                        reply.writeNoException();
                        return true;
                    // Codes 5 and 6 unpack identically and differ only in the callback: 5 goes to
                    // onPartialResult and 6 to onResult.
                    case 5:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        if (data.readInt() != 0) {
                            speechRecognizerResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        } else {
                            speechRecognizerResult = null;
                        }
                        onPartialResult(speechRecognizerResult);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        if (data.readInt() != 0) {
                            speechRecognizerResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        } else {
                            speechRecognizerResult = null;
                        }
                        onResult(speechRecognizerResult);
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        // Parcel reads are positional, so the int is taken before the string.
                        // Swapping the two reads would misread the payload.
                        int readInt = data.readInt();
                        String readString = data.readString();
                        ((SpeechRecognizerListenerImpl) this).onError(readInt, readString);
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                        ((SpeechRecognizerListenerImpl) this).notifyStart();
                        reply.writeNoException();
                        return true;
                    default:
                        // Binder.onTransact handles the system-defined codes and returns false for
                        // the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // The reply to the descriptor query is only that string, with no no-exception
                // header in front of it.
                reply.writeString("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");
                return true;
            }
        }

        @Override
        public abstract void onPartialResult(SpeechRecognizerResult result);

        @Override
        public abstract void onResult(SpeechRecognizerResult result);

        @Override
        public abstract void onRmsChanged(SpeechRecognizerResult result);
    }
}

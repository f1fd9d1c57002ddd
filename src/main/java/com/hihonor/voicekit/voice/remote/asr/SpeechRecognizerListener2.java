/*
 * Receives recognition callbacks from the speech service: the stub's onTransact checks each
 * incoming request's descriptor, unpacks its arguments and calls the matching listener method.
 * Result callbacks go to the three abstract methods declared here, while the remaining codes are
 * delivered through a cast to SpeechRecognizerListenerStub, so the concrete listener must be of
 * that type. Each handled call writes a no-exception marker into the reply before returning true.
 */
package com.hihonor.voicekit.voice.remote.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.service.asr.SpeechRecognizerListenerStub;

public interface SpeechRecognizerListener2 extends IInterface {
    void onPartialResult(SpeechRecognizerResult speechRecognizerResult);

    void onResult(SpeechRecognizerResult speechRecognizerResult);

    void onRmsChanged(SpeechRecognizerResult speechRecognizerResult);

    /**
     * Each code must equal the one the service sends for that callback, and the argument layout
     * read below must match what it writes.
     */
    public static abstract class Stub extends Binder implements SpeechRecognizerListener2 {
        public static final String DESCRIPTOR = "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener";
        public static final int TRANSACTION_ON_ERROR = 7;
        public static final int TRANSACTION_ON_INITED = 1;
        public static final int TRANSACTION_ON_PARTIAL_RESULT = 5;
        public static final int TRANSACTION_ON_RESULT = 6;
        public static final int TRANSACTION_ON_RMS_CHANGED = 3;
        public static final int TRANSACTION_ON_SPEECH_END = 2;
        public static final int TRANSACTION_ON_SPEECH_END_WITH_PARAM = 9;
        public static final int TRANSACTION_ON_SPEECH_START = 4;
        public static final int TRANSACTION_ON_START = 8;

        /**
         * A local stub is its own binder, so this object can be written straight into a parcel as
         * the listener.
         */
        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both start null so a callback receives null when the sender marked its argument
            // absent.
            SpeechRecognizerResult result = null;
            Bundle bundle = null;
            // The framework's descriptor query is answered directly, without enforceInterface, and
            // reports DESCRIPTOR as this binder's interface.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_ON_INITED:
                        // enforceInterface reads the token the caller wrote first and throws if it
                        // names another interface, so a mismatched sender never reaches the
                        // listener.
                        data.enforceInterface(DESCRIPTOR);
                        ((SpeechRecognizerListenerStub) this).onInited();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_SPEECH_START:
                        data.enforceInterface(DESCRIPTOR);
                        ((SpeechRecognizerListenerStub) this).onSpeechStart();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_RMS_CHANGED:
                        data.enforceInterface(DESCRIPTOR);
                        // A leading int of 0 means the sender wrote a null result; any other value
                        // means a SpeechRecognizerResult follows and is read by its CREATOR.
                        if (data.readInt() != 0) {
                            result = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        }
                        onRmsChanged(result);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_SPEECH_END:
                        data.enforceInterface(DESCRIPTOR);
                        ((SpeechRecognizerListenerStub) this).onSpeechEnd();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_PARTIAL_RESULT:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            result = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        }
                        onPartialResult(result);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_RESULT:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            result = SpeechRecognizerResult.CREATOR.createFromParcel(data);
                        }
                        onResult(result);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_ERROR:
                        data.enforceInterface(DESCRIPTOR);
                        // The error code is read before the message, matching the order the
                        // service writes them.
                        int errorCode = data.readInt();
                        String message = data.readString();
                        ((SpeechRecognizerListenerStub) this).onError(errorCode, message);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_START:
                        data.enforceInterface(DESCRIPTOR);
                        ((SpeechRecognizerListenerStub) this).onStart();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_ON_SPEECH_END_WITH_PARAM:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence flag as the result cases; when nonzero the following data
                        // is read as a Bundle.
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        ((SpeechRecognizerListenerStub) this).onSpeechEndWithParam(bundle);
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall to Binder.onTransact, which handles the framework's
                        // built-in codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Receives the unpacked result, or null when the flag before it was 0.
         */
        @Override
        public abstract void onPartialResult(SpeechRecognizerResult speechRecognizerResult);

        @Override
        public abstract void onResult(SpeechRecognizerResult speechRecognizerResult);

        @Override
        public abstract void onRmsChanged(SpeechRecognizerResult speechRecognizerResult);
    }
}

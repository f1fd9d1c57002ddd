/*
 * A remote synthesis service calls back into this process through this binder, which asBinder
 * exposes as the object itself. Each event arrives as one transaction code and is answered with an
 * empty no-exception reply.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.speech.SpeechListener;

/**
 * Receives synthesis callbacks under DESCRIPTOR and forwards them to a SpeechListener. With a
 * null callback, every known code still reads its arguments and replies, but nothing is forwarded.
 */
public class SynthesisListenerStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.zalmeren.personaltts.service.ISynthesisListener";

    private final SpeechListener listener;

    public SynthesisListenerStub(SpeechListener listener) {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process instead of a proxy.
        attachInterface(this, DESCRIPTOR);
        this.listener = listener;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the standard descriptor query without checking any token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case 1: {
                // Rejects a parcel whose interface token does not match DESCRIPTOR, with a
                // SecurityException, before anything is read.
                data.enforceInterface(DESCRIPTOR);
                if (listener != null) {
                    listener.onStart();
                }
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                if (listener != null) {
                    listener.onDone();
                }
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                // The int code must be read before the message string, in the order the sender
                // wrote them.
                int code2 = data.readInt();
                String errorMsg = data.readString();
                if (listener != null) {
                    listener.onError(code2, errorMsg);
                }
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                String audioData = data.readString();
                // A null audio string throws out of onTransact before the listener is called or a
                // reply is written.
                if (audioData == null) {
                    throw new NullPointerException("audio callback is null");
                }
                if (listener != null) {
                    listener.onAudioAvailable(audioData);
                }
                reply.writeNoException();
                return true;
            }
            default: {
                // Unknown codes fall to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

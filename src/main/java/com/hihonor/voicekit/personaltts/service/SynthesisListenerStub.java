/*
 * Receives synthesis events from the service over Binder and forwards them to a SynthesisListener.
 * Code 1 goes to onStart, 2 to onDone, 3 to onError and 4 to onAudioAvailable with a string.
 * PersonTtsEngine creates a new stub for each request, so each request's events reach the listener
 * passed with it.
 */
package com.hihonor.voicekit.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import speech.SynthesisListener;

/**
 * SynthesisListenerStub
 *
 */
public class SynthesisListenerStub extends Binder implements IInterface {
    /**
     * SynthesisListenerStub
     *
     * @param callback callback
     */
    public SynthesisListenerStub(SynthesisListener callback) {
        attachInterface(this, "com.hihonor.voicekit.personaltts.service.ISynthesisListener");
        // A null callback is accepted: every case checks it before calling and still writes the
        // no-exception reply.
        this.callback = callback;
    }

    /**
     * asBinder
     *
     * @return IBinder
     */
    public final IBinder asBinder() {
        return this;
    }

    private final SynthesisListener callback;

    /**
     * onTransact
     */
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.hihonor.voicekit.personaltts.service.ISynthesisListener");
                return true;
            }
            case 1: {
                // Every case checks the interface token before reading its arguments.
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.ISynthesisListener");
                if (this.callback != null) {
                    this.callback.onStart();
                }
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.ISynthesisListener");
                if (this.callback != null) {
                    this.callback.onDone();
                }
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.ISynthesisListener");
                // The int code is read before the message string, matching the order the sender
                // writes them.
                int errorCode = data.readInt();
                String errorMsg = data.readString();
                if (this.callback != null) {
                    this.callback.onError(errorCode, errorMsg);
                }
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.hihonor.voicekit.personaltts.service.ISynthesisListener");
                String _result = data.readString();
                // A null audio string throws before the listener runs and before writeNoException.
                if (_result == null) {
                    throw new java.lang.NullPointerException("audio callback is null");
                }
                if (this.callback != null) {
                    this.callback.onAudioAvailable(_result);
                }
                reply.writeNoException();
                return true;
            }
            default:
                // Codes outside 1 to 4 and the descriptor query fall through to Binder's own
                // handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}

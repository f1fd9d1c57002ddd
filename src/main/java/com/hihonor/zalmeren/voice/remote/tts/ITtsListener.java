/*
 * Carries text-to-speech lifecycle events (initialisation, speaking progress and errors, deletion)
 * across processes over Binder. A holder of a remote IBinder wraps it with Stub.asInterface, which
 * returns the local object when the binder lives in the same process and a Proxy otherwise. Each
 * Proxy method writes the interface token and its arguments into a Parcel and sends them with a
 * numeric transaction code. Stub.onTransact on the receiving side checks the token, reads the
 * arguments back in the same order and calls the matching abstract method. A single process-wide
 * default implementation, kept on Proxy, takes an event locally when the remote side does not
 * handle its code, and Default supplies no-op methods.
 */
package com.hihonor.zalmeren.voice.remote.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Tts Listener interface.
 */
public interface ITtsListener extends IInterface {
    /**
     * send inited event
     *
     * @throws RemoteException RemoteException occur
     */
    void onInited() throws RemoteException;

    /**
     * send init error event
     *
     * @param code code
     * @param msg  msg
     * @throws RemoteException RemoteException occur
     */
    void onInitError(int code, String msg) throws RemoteException;

    /**
     * ITtsListener Stub
     */
    abstract class Stub extends Binder implements ITtsListener {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt, so both processes must use the identical string or the call is rejected with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.voice.remote.tts.ITtsListener";
        /**
         * Each code selects one method on the wire, and Proxy and onTransact must map every method
         * to the same value. Changing a value breaks calls between processes that disagree on it.
         */
        static final int TRANSACTION_onInited = 0x00000001;
        static final int TRANSACTION_onInitError = 2;
        static final int TRANSACTION_onSpeak = 3;
        static final int TRANSACTION_onSpeakError = 0x00000004;
        static final int TRANSACTION_onSpeakEnd = 5;
        static final int TRANSACTION_onDeleted = 0x00000006;
        static final int TRANSACTION_onDeleteError = 7;
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it directly, so in-process callers skip parcelling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * as interface
         *
         * @param obj obj
         * @return ITtsListener
         */
        public static ITtsListener asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself. Otherwise it is null, and the
            // Proxy below marshals every call through transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITtsListener))) {
                return ((ITtsListener) iin);
            }
            return new Stub.Proxy(obj);
        }

        /**
         * set default impl listener
         *
         * @param impl listener
         * @return set succ or fail
         */
        public static boolean setDefaultImpl(ITtsListener impl) {
            // Once a default is set, any further call throws, even one passing null. A null impl
            // passed while none is set only returns false and leaves the slot empty.
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * get default impl listener
         *
         * @return listener
         */
        public static ITtsListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes not matched here fall through to Binder.onTransact after the switch.
            switch (code) {
                // A descriptor query carries no interface token, so it is answered before any
                // enforceInterface call.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInited: {
                    // enforceInterface consumes the token the Proxy wrote first. It must run
                    // before any argument is read so the parcel position lines up with the values
                    // that follow.
                    data.enforceInterface(DESCRIPTOR);
                    this.onInited();
                    // This success marker is what the Proxy's readException consumes; an exception
                    // recorded here instead would be rethrown on the calling side.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitError: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    // Arguments are read in exactly the order the Proxy wrote them, int before
                    // string. Swapping the reads would decode the message text as the code.
                    _arg0 = data.readInt();
                    final String _arg1;
                    _arg1 = data.readString();
                    this.onInitError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    final com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult _arg0;
                    // A leading int flags presence. 0 means the caller passed null and no body
                    // follows, so the method receives null. Any other value means a body follows
                    // and CREATOR reads it. For example, the Proxy writes 1 and then the object
                    // for a non-null result.
                    if ((0 != data.readInt())) {
                        _arg0 = com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSpeak(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSpeakError: {
                    data.enforceInterface(DESCRIPTOR);
                    final com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult _arg0;
                    // Same presence flag as onSpeak, so a null result from the caller arrives here
                    // as null.
                    if ((0 != data.readInt())) {
                        _arg0 = com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSpeakError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSpeakEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    final com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult _arg0;
                    // Same presence-flag layout as onSpeak and onSpeakError.
                    if ((0 != data.readInt())) {
                        _arg0 = com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSpeakEnd(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeleted: {
                    data.enforceInterface(DESCRIPTOR);
                    // onDeleted carries nothing beyond the token.
                    this.onDeleted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeleteError: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    // Same int-then-string layout as onInitError.
                    _arg0 = data.readInt();
                    final String _arg1;
                    _arg1 = data.readString();
                    this.onDeleteError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * return this
         *
         * @return this
         */
        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder, whereas a Proxy returns the remote binder it wraps.
            return this;
        }

        /**
         * Client-side implementation used when the listener lives in another process. Its only
         * per-instance state is the remote binder, while sDefaultImpl is shared by every proxy.
         */
        private static class Proxy implements ITtsListener {
            /**
             * Set only through Stub.setDefaultImpl and consulted only when transact returns false.
             */
            public static ITtsListener sDefaultImpl;
            private IBinder mRemote;

            /**
             * Construct proxy for the remote binder
             *
             * @param remote IBinder
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * send onInited event
             *
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onInited() throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the caller blocks until the remote
                    // onTransact returns and fills the reply.
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onInited,
                            _data,
                            _reply,
                            0);
                    // A false status means the remote side did not handle this code. If a default
                    // implementation is installed, it receives the event locally and the reply is
                    // never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInited();
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply in place of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * send onInitError event
             *
             * @param code code
             * @param msg  msg
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onInitError(int code, String msg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads them: token, int, then string.
                    _data.writeInt(code);
                    _data.writeString(msg);
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onInitError,
                            _data,
                            _reply,
                            0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitError(code, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * send onSpeak event
             *
             * @param result result
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onSpeak(com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult result)
                    throws RemoteException {

                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that onTransact checks, 1 followed by the object
                    // body or 0 alone for null, so a null result is carried over rather than
                    // rejected.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeak,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeak(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * send onSpeakError event
             *
             * @param result result
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onSpeakError(com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult result)
                    throws RemoteException {

                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence-flag encoding as onSpeak.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeakError,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeakError(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * send onSpeakEnd event
             *
             * @param result result
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onSpeakEnd(com.hihonor.zalmeren.voice.remote.tts.SpeechSynthesizerResult result)
                    throws RemoteException {

                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence-flag encoding as onSpeak.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeakEnd,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeakEnd(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * onDeleted
             *
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onDeleted() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, matching the argument-less onDeleted branch of
                    // onTransact.
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onDeleted,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeleted();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * onDeleteError
             *
             * @param code code
             * @param msg  msg
             * @throws RemoteException RemoteException occur
             */
            @Override
            public void onDeleteError(int code, String msg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // Sends the same int-then-string layout as onInitError under the delete-error
                    // code.
                    final boolean _status = mRemote.transact(Stub.TRANSACTION_onDeleteError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeleteError(code, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * send onSpeak event
     *
     * @param result result
     */
    void onSpeak(SpeechSynthesizerResult result) throws RemoteException;

    /**
     * send onSpeakError event
     *
     * @param result result
     */
    void onSpeakError(SpeechSynthesizerResult result) throws RemoteException;

    /**
     * send onSpeakEnd event
     *
     * @param result value
     * @throws RemoteException RemoteException occur
     */
    void onSpeakEnd(SpeechSynthesizerResult result) throws RemoteException;

    /**
     * onDeleted
     *
     * @throws RemoteException RemoteException occur
     */
    void onDeleted() throws RemoteException;

    /**
     * onDeleteError
     *
     * @param code code
     * @param msg  msg
     * @throws RemoteException RemoteException occur
     */
    void onDeleteError(int code, String msg) throws RemoteException;

    /**
     * ITtsListener Default
     */
    class Default implements ITtsListener {
        /**
         * Every method is empty, so an instance silently swallows all events, for example when
         * installed through setDefaultImpl.
         */
        @Override
        public void onInited() throws RemoteException {
        }

        @Override
        public void onInitError(int code, String msg) throws RemoteException {
        }

        @Override
        public void onSpeak(SpeechSynthesizerResult result) throws RemoteException {
        }

        @Override
        public void onSpeakError(SpeechSynthesizerResult result) throws RemoteException {
        }

        @Override
        public void onSpeakEnd(SpeechSynthesizerResult result) throws RemoteException {
        }

        @Override
        public void onDeleted() throws RemoteException {
        }

        @Override
        public void onDeleteError(int code, String msg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because Default is not backed by any binder and has none to hand to
            // another process.
            return null;
        }
    }
}

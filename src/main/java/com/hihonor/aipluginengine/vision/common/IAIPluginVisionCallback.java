/*
 * Declares a binder callback that delivers either a Bundle result or an integer error code, with a
 * Stub for the receiving side and a Proxy for the sending side. The sender wraps the callback's
 * IBinder with Stub.asInterface and calls onResult or onError. The Proxy writes the token and
 * arguments, transacts, and checks the reply for an exception. For onResult the Stub writes the
 * Bundle back after the implementation runs, and the Proxy reads it into the caller's Bundle, so
 * the receiver's changes reach the sender's object.
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * IAIPluginVisionCallback
 *
 */
public interface IAIPluginVisionCallback extends IInterface {

    void onResult(Bundle data) throws RemoteException;

    void onError(int resultCode) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IAIPluginVisionCallback {

        /**
         * Token written by each Proxy call and checked in onTransact; it must be identical on both
         * ends.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and decide which method a peer dispatches
         * to.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback
         * interface,
         * generating a proxy if needed.
         */
        public static IAIPluginVisionCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local object when the callback lives in this process, so calls bypass
            // parceling; otherwise a Proxy marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAIPluginVisionCallback))) {
                return ((IAIPluginVisionCallback) iin);
            }
            return new IAIPluginVisionCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle arg;
                    // A leading int flags presence: 0 means a null Bundle and nothing follows.
                    if ((0 != data.readInt())) {
                        arg = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        arg = null;
                    }
                    this.onResult(arg);
                    reply.writeNoException();
                    // Writes the Bundle back after onResult so that the Proxy can copy the
                    // receiver's changes into the caller's Bundle.
                    if ((arg != null)) {
                        reply.writeInt(1);
                        arg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    this.onError(arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAIPluginVisionCallback {

            private IBinder mRemote;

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

            @Override
            public void onResult(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null Bundle is sent as flag 0 alone; the Stub then passes null to onResult
                    // and replies with flag 0.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // When transact returns false and a default implementation is installed, it
                    // handles the call instead and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(data);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // Reached only with a non-null data, since the Stub replies with flag 1
                        // only when it received a Bundle; the caller's Bundle is overwritten with
                        // the receiver's copy.
                        data.readFromParcel(_reply);
                    }
                } finally {
                    // Recycled in finally so pooled parcels are returned even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(resultCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback shared by all Proxy instances in the process, installed through
             * setDefaultImpl.
             */
            public static IAIPluginVisionCallback sDefaultImpl;
        }

        /**
         * set default implement
         * @param impl IAIPluginVisionCallback instance
         * @return status,true for success
         */
        public static boolean setDefaultImpl(IAIPluginVisionCallback impl) {
            // A call after a non-null impl was installed throws; passing null returns false and
            // leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * get default implement
         * @return IAIPluginVisionCallback instance
         */
        public static IAIPluginVisionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Default
     *
     */
    class Default implements IAIPluginVisionCallback {
        /**
         * Both callbacks are no-ops and asBinder returns null, so this can be given to
         * setDefaultImpl without a remote peer.
         */
        @Override
        public void onResult(Bundle data) throws RemoteException {
        }

        @Override
        public void onError(int resultCode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

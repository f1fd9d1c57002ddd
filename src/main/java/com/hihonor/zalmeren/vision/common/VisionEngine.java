/*
 * Declares a binder interface for a remote vision engine: reading and writing a parameter Bundle,
 * handing over a callback binder, initializing with options and a callback, and prepare and
 * release calls that return an int. VisionEngineProxy implements it over a remote IBinder. Each
 * method writes the interface token and its arguments into a pooled Parcel and makes a blocking
 * transaction with a fixed code. It then reads the exception status and any result from the reply.
 * The codes are prepare 1, initialize 2, release 3, getParams 4, setParams 5 and setCallbackBinder
 * 6, so the receiving side must use the same numbering and token.
 */
package com.hihonor.zalmeren.vision.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface VisionEngine extends android.os.IInterface {
    public void setParams(android.os.Bundle params) throws RemoteException;

    public android.os.Bundle getParams() throws RemoteException;

    /**
     * set callback
     */
    public void setCallbackBinder(IBinder binder) throws RemoteException;

    public void initialize(Bundle params, VisionCallback callback) throws RemoteException;

    public int release() throws RemoteException;

    public int prepare() throws RemoteException;

    public abstract static class VisionEngineStub extends android.os.Binder implements VisionEngine {
        /**
         * Passed as the flags of every transact call; 0 makes it a two-way call that waits for the
         * reply.
         */
        public static final int DEFAULT_RESULT = 0;

        static final class VisionEngineProxy implements VisionEngine {
            /**
             * The binder that receives every transaction.
             */
            private IBinder remote;

            VisionEngineProxy(IBinder remote) {
                this.remote = remote;
            }

            public final void setCallbackBinder(IBinder binder) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    // Sends a reference to the binder itself, so the engine side can call back
                    // through it.
                    _data.writeStrongBinder(binder);
                    if (!remote.transact(6, _data, _reply, DEFAULT_RESULT)) {
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final int release() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(3, _data, _reply, DEFAULT_RESULT)) {
                    }
                    _reply.readException();
                    // The int result follows the exception header in the reply.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void setParams(android.os.Bundle params) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    // A leading 1 marks a present Bundle and 0 marks null, so the receiver knows
                    // whether to read one.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!remote.transact(5, _data, _reply, DEFAULT_RESULT)) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final int prepare() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(1, _data, _reply, DEFAULT_RESULT)) {
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void initialize(Bundle options, VisionCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    // The presence flag is always 1, so options must be non-null; a null options
                    // fails with NullPointerException at writeToParcel.
                    _data.writeInt(1);
                    options.writeToParcel(_data, 0);
                    // The cast requires callback to be a VisionCallbackStub; another
                    // implementation fails with ClassCastException before anything is sent.
                    _data.writeStrongBinder((VisionCallback.VisionCallbackStub) callback);
                    if (!remote.transact(2, _data, _reply, DEFAULT_RESULT)) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final Bundle getParams() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                    if (!remote.transact(4, _data, _reply, DEFAULT_RESULT)) {
                    }
                    _reply.readException();
                    android.os.Bundle _result;
                    // Mirrors the flag setParams writes: non-zero means a Bundle follows, zero
                    // means null.
                    if (0 != _reply.readInt()) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not the proxy, so the proxy can be passed where a
                // binder is expected.
                return remote;
            }
        }
    }
}

/*
 * Defines a string-based service contract and the client-side Binder proxy that speaks it. Every
 * operation except destroy takes one params string and returns a string; destroy takes and returns
 * nothing. The nested IdsServiceProxy implements each method by writing an interface token and the
 * argument into a Parcel, sending it with IBinder.transact under a per-method transaction code,
 * then reading the exception header and the result from the reply. IdsServiceClient uses this
 * proxy when the binder it receives is not a local object of this interface.
 */
package com.hihonor.voicekit.ids.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extending IInterface obliges each implementation, including the proxy and IdsServiceWrapper, to
 * expose its binder through asBinder.
 */
public interface IdsServiceInterface extends IInterface {
    String delete(String params) throws RemoteException;

    String deleteHotWords(String params) throws RemoteException;

    void destroy() throws RemoteException;

    String query(String params) throws RemoteException;

    String queryDialogHistory(String params) throws RemoteException;

    String queryHotWords(String params) throws RemoteException;

    String update(String params) throws RemoteException;

    String updateDialogHistory(String params) throws RemoteException;

    String updateHotWords(String params) throws RemoteException;

    /**
     * Abstract Binder base for implementations of the interface; the client draws only on its
     * DEFAULT_TRANSACTION constant and its nested proxy.
     */
    static abstract class IdsServiceStub extends Binder implements IdsServiceInterface {
        public static final int DEFAULT_TRANSACTION = 0;

        /**
         * Transaction codes per method: update 1, updateHotWords 2, query 3, delete 4,
         * queryHotWords 5, deleteHotWords 6, updateDialogHistory 8, queryDialogHistory 9, destroy
         * 10; the receiving side dispatches on these numbers, so changing one here sends that call
         * to a different handler.
         */
        static final class IdsServiceProxy implements IdsServiceInterface {
            /**
             * Binder of the remote service; every call of this proxy is a transaction on it.
             */
            private IBinder remote;

            IdsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Hands back the wrapped remote binder, as IInterface requires.
                return remote;
            }

            @Override
            public final String delete(String params) throws RemoteException {
                // Both parcels come from the shared Parcel pool and must be recycled exactly once,
                // which the finally block does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    // The token must be the same descriptor string the client passes to
                    // queryLocalInterface; a Binder service conventionally checks it with
                    // enforceInterface before reading the argument.
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    // Flags 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    // The reply begins with an exception header: readException rethrows an
                    // exception the service wrote there, and only after it can the result string
                    // be read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String deleteHotWords(String params) throws RemoteException {
                // Same layout as delete, sent under code 6.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(6, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    if (!this.remote.transact(10, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final String query(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String queryDialogHistory(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(9, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String queryHotWords(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(5, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String update(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String updateDialogHistory(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(8, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String updateHotWords(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                    data.writeString(params);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int transaction = DEFAULT_TRANSACTION;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}

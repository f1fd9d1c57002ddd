/*
 * Defines the Binder contract of the ids service: eight string operations plus destroy.
 * IdsServiceStub holds the transact flags and nests IdsServiceProxy, the client side that turns
 * each call into a Parcel transaction on a remote IBinder. Each proxy method writes DESCRIPTOR as
 * the interface token, then its argument, and sends its own fixed transaction code. It then
 * rethrows any exception the remote side wrote into the reply and reads the string result. Both
 * Parcels are recycled in a finally block on every path.
 */
package com.hihonor.zalmeren.ids.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdsServiceInterface extends IInterface{
    /**
     * Used for each proxy call's interface token and by IdsServiceClient for queryLocalInterface,
     * so both sides must agree on this exact string.
     */
    public static final String DESCRIPTOR = "com.hihonor.zalmeren.ids.service.IDSServiceInterface";

    public abstract String delete(String s) throws RemoteException;

    public abstract String deleteHotWords(String s) throws RemoteException;

    public abstract void destroy() throws RemoteException;

    public abstract String query(String s) throws RemoteException;

    public abstract String queryDialogHistory(String s) throws RemoteException;

    public abstract String queryHotWords(String s) throws RemoteException;

     abstract class IdsServiceStub extends Binder implements  IdsServiceInterface{
        /**
         * Passed as the transact flags; 0 makes an ordinary two-way call that blocks until the
         * reply arrives, unlike IBinder.FLAG_ONEWAY.
         */
        public static final int defaultCode;

         /**
          * Holds only the remote binder; each method obtains its own Parcels, so calls share no
          * per-call state.
          */
         static final class IdsServiceProxy implements IdsServiceInterface {
            private IBinder remote;

             IdsServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }



             @Override
            public final IBinder asBinder() {
                return remote;
            }

             @Override
            public final String delete(String params) throws RemoteException {
                // Parcels come from a pool and must be recycled, which the finally block does even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Each method sends its own code: update 1, updateHotWords 2, query 3, delete
                    // 4, queryHotWords 5, deleteHotWords 6, updateDialogHistory 8,
                    // queryDialogHistory 9, destroy 10. These must match the service's numbering,
                    // or a call reaches the wrong operation.
                    if (!this.remote.transact(4, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    // readException throws again any exception the service wrote into the reply
                    // before the result is read; readString may return null if the service wrote
                    // null.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String deleteHotWords(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 6.
                    if (!this.remote.transact(6, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    // Sends only the interface token and reads no result, but still waits for the
                    // reply so that a remote exception surfaces here.
                    if (!this.remote.transact(10, data, reply, defaultCode)) {
                        int i = defaultCode;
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
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 3.
                    if (!this.remote.transact(3, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String queryDialogHistory(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 9.
                    if (!this.remote.transact(9, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String queryHotWords(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 5.
                    if (!this.remote.transact(5, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String update(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 1.
                    if (!this.remote.transact(1, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String updateDialogHistory(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 8.
                    if (!this.remote.transact(8, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

             @Override
            public final String updateHotWords(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IdsServiceInterface.DESCRIPTOR);
                    data.writeString(params);
                    // Same sequence as delete, with code 2.
                    if (!this.remote.transact(2, data, reply, defaultCode)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static {
            // Assigned once here; every proxy method reads this value as its transact flags.
            defaultCode = 0;
        }
    }

    public abstract String update(String s) throws RemoteException;

    public abstract String updateDialogHistory(String s) throws RemoteException;

    public abstract String updateHotWords(String s) throws RemoteException;
}

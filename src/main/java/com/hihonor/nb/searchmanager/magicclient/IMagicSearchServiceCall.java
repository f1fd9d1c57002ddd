/*
 * Defines a Binder IPC interface for two crawl requests that each carry a package name, a list of
 * ids or task items and a table name. On the calling side, Proxy writes the arguments into a
 * Parcel in a fixed order and sends them with a transaction code. On the service side,
 * Stub.onTransact reads them back in that same order and calls the implementation, so the write
 * and read sequences for each code must stay in step. A single default implementation shared
 * across the process can be registered and takes over when the remote side does not handle a
 * transaction. Default provides methods that do nothing.
 */
package com.hihonor.nb.searchmanager.magicclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.nb.searchmanager.magicclient.item.TaskItem;

import java.util.List;

/**
 * IMagicSearchServiceCall
 *
 */
public interface IMagicSearchServiceCall extends IInterface {
    /**
     * executeDBCrawl
     *
     * @param pkgName pkgName
     * @param deleteId deleteId
     * @param appId appId
     * @param tableName tableName
     * @throws RemoteException RemoteException
     */
    void executeDBCrawl(String pkgName, List<String> deleteId, int appId, String tableName)
        throws RemoteException;

    /**
     * executeDBCrawls
     *
     * @param pkgName pkgName
     * @param deleteId deleteId
     * @param tableName tableName
     * @throws RemoteException RemoteException
     */
    void executeDBCrawls(String pkgName, List<TaskItem> deleteId, String tableName)
        throws RemoteException;

    /**
     * Stub
     *
     */
    public abstract class Stub extends Binder implements IMagicSearchServiceCall {
        /**
         * The same string is written as the interface token by Proxy and checked by
         * enforceInterface in onTransact, so both processes must use an identical value.
         */
        private static final String DESCRIPTOR =
            "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall";

        /**
         * Transaction codes are matched between Proxy and Stub; changing or reordering them breaks
         * peers that were built with the old numbering.
         */
        static final int TRANSACTION_executeDBCrawl = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_executeDBCrawls = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * constructor
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return obj
         */
        public static IMagicSearchServiceCall asInterface(IBinder obj) {
            // A null binder gives a null result, so callers must check before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local Stub is returned directly and calls skip parceling;
            // otherwise the binder is remote.
            if (iin != null && iin instanceof IMagicSearchServiceCall) {
                return (IMagicSearchServiceCall) iin;
            }
            // A new Proxy is built on every call for a remote binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the interface query with the descriptor so a client can see which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_executeDBCrawl: {
                    // A parcel whose token differs from DESCRIPTOR is rejected with a
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy writes: string, string list, int, string.
                    final String pkgName = data.readString();
                    final List<String> deleteId = data.createStringArrayList();
                    final int appId = data.readInt();
                    final String tableName = data.readString();
                    executeDBCrawl(pkgName, deleteId, appId, tableName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_executeDBCrawls: {
                    data.enforceInterface(DESCRIPTOR);
                    final String pkgName = data.readString();
                    // TaskItem.CREATOR rebuilds each element, so it must read fields in the order
                    // TaskItem writes them.
                    final List<TaskItem> deleteId = data.createTypedArrayList(TaskItem.CREATOR);
                    final String tableName = data.readString();
                    executeDBCrawls(pkgName, deleteId, tableName);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    break;
                }
            }
            // Codes not handled above go to Binder, which handles its built-in codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMagicSearchServiceCall {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * getInterfaceDescriptor
             *
             * @return interface descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void executeDBCrawl(String pkgName, List<String> deleteId, int appId,
                String tableName) throws RemoteException {
                // Both parcels come from a pool and are returned in the finally block even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeStringList(deleteId);
                    data.writeInt(appId);
                    data.writeString(tableName);
                    // Flags of 0 make this a blocking call that waits for the remote reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_executeDBCrawl, data, reply,
                        0);
                    // A false status means the remote did not handle the code; the call is then
                    // sent to the registered default implementation if there is one.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().executeDBCrawl(pkgName, deleteId, appId, tableName);
                        return;
                    }
                    // Rethrows an exception that the remote wrote into the reply, or returns
                    // normally after writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void executeDBCrawls(String pkgName, List<TaskItem> deleteId, String tableName)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Each TaskItem is written through its Parcelable form, which must match what
                    // TaskItem.CREATOR reads.
                    data.writeTypedList(deleteId);
                    data.writeString(tableName);
                    boolean status = mRemote.transact(Stub.TRANSACTION_executeDBCrawls, data, reply,
                        0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().executeDBCrawls(pkgName, deleteId, tableName);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This field is static and is shared by every Proxy in the process; it is read through
             * getDefaultImpl and set through setDefaultImpl.
             */
            public static IMagicSearchServiceCall sDefaultImpl;
        }

        /**
         * setDefaultImpl
         *
         * @param impl impl
         * @return whether the default implementation was set
         */
        public static boolean setDefaultImpl(IMagicSearchServiceCall impl) {
            // Only the first non-null implementation is kept; later calls and null arguments
            // return false and leave the field unchanged.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * getDefaultImpl
         *
         * @return sDefaultImpl
         */
        public static IMagicSearchServiceCall getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Default no-op implementation
     *
     */
    class Default implements IMagicSearchServiceCall {
        /**
         * With a null binder and empty methods, this class can serve as a default implementation
         * without doing any work.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void executeDBCrawl(String pkgName, List<String> deleteId, int appId,
            String tableName) throws RemoteException {
        }

        @Override
        public void executeDBCrawls(String pkgName, List<TaskItem> deleteId, String tableName)
            throws RemoteException {
        }
    }
}

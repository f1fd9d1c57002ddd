/*
 * Binder interface for sending a list of Locations and an int across processes. Proxy packs the
 * arguments behind the descriptor token and sends them to the remote binder. The remote Stub
 * checks the token, unpacks the arguments, calls the abstract methods and writes the results back.
 * Both sides must agree on the descriptor, the transaction codes and the order of the reply data.
 */
package com.hihonor.lbs.batch;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IHnSdkToServiceBatchCallback extends IInterface {
    public abstract class Stub extends Binder implements IHnSdkToServiceBatchCallback {
        private static final String DESCRIPTOR = "com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback";
        /**
         * These codes are shared by Proxy and onTransact. If one side changes a code and the other
         * does not, calls go to the wrong method or fall through to the default.
         */
        static final int TRANSACTION_getBatchLocations = 1;
        static final int TRANSACTION_testNum = 2;

        public Stub() {
            // Attaching the descriptor lets asInterface return this stub directly to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHnSdkToServiceBatchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local stub is returned as is, so its methods are called without any
                // parcelling. Only a remote binder is wrapped in a Proxy.
                return (iin != null && iin instanceof IHnSdkToServiceBatchCallback) ? (IHnSdkToServiceBatchCallback) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int cmd, Parcel data, Parcel reply, int flags) throws RemoteException {
            List locations;
            switch (cmd) {
                case TRANSACTION_getBatchLocations:
                    // This checks the token that Proxy wrote with writeInterfaceToken. A mismatch
                    // throws a SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming list is rebuilt here and handed to the implementation. Whatever
                    // the implementation leaves in it is written back, so the list works as an
                    // in-out parameter.
                    locations = data.createTypedArrayList(Location.CREATOR);
                    this.getBatchLocations(locations);
                    // The no-exception header comes before the payload, matching the Proxy's
                    // readException followed by readTypedList.
                    reply.writeNoException();
                    reply.writeTypedList(locations);
                    return true;
                case TRANSACTION_testNum:
                    data.enforceInterface(DESCRIPTOR);
                    // testNum sends back only the exception header, with no result data.
                    this.testNum(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(cmd, data, reply, flags);
            }
        }

        private static class Proxy implements IHnSdkToServiceBatchCallback {
            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void getBatchLocations(List<Location> locations) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(locations);
                    // Flag 0 makes this a two-way call that blocks until the remote side has
                    // filled the reply.
                    this.mRemote.transact(TRANSACTION_getBatchLocations, _data, _reply, 0);
                    _reply.readException();
                    // The caller's list is updated in place with the locations sent back by the
                    // remote side.
                    _reply.readTypedList(locations, Location.CREATOR);
                } finally {
                    // The finally block recycles both parcels, even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void testNum(int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    this.mRemote.transact(TRANSACTION_testNum, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    void getBatchLocations(List<Location> locations) throws RemoteException;

    void testNum(int num) throws RemoteException;
}

/*
 * Defines a Binder interface with a single call, getLogUris, which returns an array of strings
 * from a service. A caller wraps an IBinder with Stub.asInterface. That returns the local
 * implementation when the binder lives in the same process, and a Proxy otherwise. The Proxy
 * writes the interface token, sends TRANSACTION_getLogUris, then reads an exception header and the
 * string array. On the service side, Stub.onTransact checks the token, calls the implementation's
 * getLogUris and writes the reply in that same order.
 */
package com.hihonor.hwddmp.sharelogs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Nearby Log service interface
 */
public interface INearbyLogService extends IInterface {
    /**
     * Subclasses of Binder that implement the interface defined in this file need to implement the
     * interface.
     */
    abstract class Stub extends Binder implements INearbyLogService {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.sharelogs.INearbyLogService";

        /**
         * The only call code; the Proxy and onTransact must use the same value for a request to
         * reach getLogUris.
         */
        static final int TRANSACTION_getLogUris = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INearbyLogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface gives a match only when this binder was attached with this
            // descriptor in the current process; any other binder is wrapped in a Proxy that
            // marshals the call.
            if (((iin == null) || (!(iin instanceof INearbyLogService)))) {
                return new INearbyLogService.Stub.Proxy(obj);
            }
            return (INearbyLogService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getLogUris: {
                    // enforceInterface throws if the caller did not write this descriptor first,
                    // so a mismatched client fails before getLogUris runs.
                    data.enforceInterface(DESCRIPTOR);
                    String[] uri = this.getLogUris();
                    reply.writeNoException();
                    reply.writeStringArray(uri);
                    return true;
                }
                default:
                break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INearbyLogService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String[] getLogUris() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLogUris, data, reply, 0);
                    // Rethrows any exception the service reported in the reply header before the
                    // array is read.
                    reply.readException();
                    _result = reply.createStringArray();
                } finally {
                    // Both parcels come from a pool and go back to it in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * getLogUris
     *
     * @return String[] return client uri list
     * @throws RemoteException RemoteException
     */
    String[] getLogUris() throws RemoteException;
}

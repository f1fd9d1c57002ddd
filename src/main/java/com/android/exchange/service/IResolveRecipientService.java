/*
 * Binder IPC code for a one-method interface that passes three strings and a string array to
 * getRecipientStatus. A caller wraps a service binder with Stub.asInterface. In the same process
 * it gets the local object back; otherwise it gets a Proxy that writes the interface token and the
 * arguments into a Parcel and sends transaction 1. On the receiving side, Stub.onTransact checks
 * the token, reads the arguments back in the same order and hands them to the concrete subclass.
 * Default does nothing and reports a null binder.
 */
package com.android.exchange.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResolveRecipientService extends IInterface {
    String DESCRIPTOR = "com.android.exchange.service.IResolveRecipientService";

    /**
     * Arguments travel in the order first, values, second, third, and Proxy and onTransact both
     * depend on that order, so any change to order or types must be made in both.
     */
    void getRecipientStatus(String first, String[] values, String second, String third) throws RemoteException;

    abstract class Stub extends Binder implements IResolveRecipientService {
        static final int TRANSACTION_getRecipientStatus = 1;

        private static class Proxy implements IResolveRecipientService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IResolveRecipientService.DESCRIPTOR;
            }

            public void getRecipientStatus(String first, String[] values, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IResolveRecipientService.DESCRIPTOR);
                    data.writeString(first);
                    data.writeStringArray(values);
                    data.writeString(second);
                    data.writeString(third);
                    this.mRemote.transact(1, data, reply, 0);
                    // This rethrows an exception that the remote side wrote into the reply, so a
                    // failure inside the service shows up to the caller as an exception.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IResolveRecipientService.DESCRIPTOR);
        }

        public static IResolveRecipientService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IResolveRecipientService.DESCRIPTOR);
            // A binder from this process returns its own implementation and skips parcelling; any
            // other binder is wrapped in a new Proxy.
            return (localInterface == null || !(localInterface instanceof IResolveRecipientService)) ? new Proxy(binder) : (IResolveRecipientService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes from 1 to 16777215 need the caller's token to match DESCRIPTOR, and
            // a mismatch throws before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IResolveRecipientService.DESCRIPTOR);
            }
            // This code gets the descriptor written back without a token check.
            if (code == 1598968902) {
                reply.writeString(IResolveRecipientService.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // createStringArray pairs with the proxy's writeStringArray, so an array sent as
                // null arrives as null.
                getRecipientStatus(data.readString(), data.createStringArray(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }

    class Default implements IResolveRecipientService {
        public IBinder asBinder() {
            return null;
        }

        public void getRecipientStatus(String first, String[] values, String second, String third) throws RemoteException {
        }
    }
}

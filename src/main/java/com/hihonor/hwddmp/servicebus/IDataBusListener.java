/*
 * Defines a Binder interface with one synchronous method, onAcceptDataBus, which hands a possibly
 * null TcpSession to a listener and returns an int. Stub.asInterface chooses a local object or a
 * Proxy. The Proxy writes the interface token, then a 1 or 0 presence flag, and flattens the
 * session only when the flag is 1. onTransact reads the flag and rebuilds the session through
 * TcpSession.CREATOR, or passes null. It then writes a no-exception marker and the result for the
 * blocked caller.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataBusListener extends IInterface {

    int onAcceptDataBus(TcpSession session) throws RemoteException;

    abstract class Stub extends Binder implements IDataBusListener {

        /**
         * Token written by the proxy and verified by enforceInterface; both ends must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IDataBusListener";

        static final int TRANSACTION_onAcceptDataBus = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder gives its local implementation without
         * marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IDataBusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IDataBusListener ? (IDataBusListener) iin
                        : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel dataParcel, Parcel replyParcel, int flag)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    replyParcel.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAcceptDataBus:
                    dataParcel.enforceInterface(DESCRIPTOR);
                    // A flag of 0 yields a null session, so the listener must accept null.
                    // Otherwise CREATOR reads the session fields that follow the flag.
                    TcpSession ds = dataParcel.readInt() != 0 ? TcpSession.CREATOR
                            .createFromParcel(dataParcel) : null;
                    int _result = this.onAcceptDataBus(ds);
                    // The no-exception marker precedes the result, matching the proxy's
                    // readException then readInt.
                    replyParcel.writeNoException();
                    replyParcel.writeInt(_result);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, dataParcel, replyParcel, flag);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side for a binder in another process. Calls block until the remote listener
         * returns.
         */
        private static class Proxy implements IDataBusListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int onAcceptDataBus(TcpSession session) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                int result;
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null session cross the process boundary; the Stub
                    // reads it before deciding whether to unflatten.
                    if (session != null) {
                        dataParcel.writeInt(1);
                        session.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous, so replyParcel holds the marker and
                    // result when transact returns.
                    this.mRemote.transact(TRANSACTION_onAcceptDataBus, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    result = replyParcel.readInt();
                } finally {
                    // Both pooled parcels are recycled in finally, whether the transaction
                    // succeeded or threw.
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }
        }
    }
}

/*
 * Defines a Binder interface with one synchronous method that delivers auth data from a peer
 * device and returns an int. Stub.asInterface picks a local implementation or a Proxy. Proxy sends
 * the token, device id and bytes, then blocks for a reply. onTransact reads them back, calls the
 * implementation and writes a no-exception marker followed by the result.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthListener extends IInterface {

    int onAuthDataReceived(String peerDeviceId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IAuthListener {

        /**
         * Must match on both ends, because enforceInterface rejects parcels carrying a different
         * token.
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthListener";

        static final int TRANSACTION_onAuthDataReceived = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, or a new Proxy
         * otherwise.
         */
        public static IAuthListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IAuthListener ? (IAuthListener) iin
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
                case TRANSACTION_onAuthDataReceived:
                    dataParcel.enforceInterface(DESCRIPTOR);
                    int _result = this
                            .onAuthDataReceived(dataParcel.readString(), dataParcel.createByteArray());
                    // The no-exception marker must come before the result, because the proxy's
                    // readException consumes it first.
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
         * Marshals calls for a binder in another process. Each call obtains two parcels and
         * recycles both in finally.
         */
        private static class Proxy implements IAuthListener {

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
            public int onAuthDataReceived(String peerDeviceId, byte[] recvBytes)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                int result;
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeString(peerDeviceId);
                    dataParcel.writeByteArray(recvBytes);
                    // Flag 0 makes this a blocking call that waits for replyParcel to be filled.
                    this.mRemote.transact(TRANSACTION_onAuthDataReceived, dataParcel, replyParcel, 0);
                    // Rethrows an exception reported by the remote side before the int is read, so
                    // result is read only after a normal return.
                    replyParcel.readException();
                    result = replyParcel.readInt();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }
        }
    }
}

/*
 * Defines a Binder callback interface for channel open, close and message events. Stub.asInterface
 * returns a local implementation when the binder lives in this process, otherwise a Proxy. Proxy
 * writes the interface token and arguments into a Parcel and sends a one-way transaction tagged
 * with the method's code. Stub.onTransact checks the token, reads the arguments in the same order
 * and calls the matching method. Both sides must keep codes and argument order in step.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthChannelListener extends IInterface {

    void onChannelOpened(long channelId, String myBusName, String peerBusName, boolean isServerSide)
            throws RemoteException;

    void onChannelClosed(long channelId, String peerBusName) throws RemoteException;

    void onMsgReceived(long channelId, byte[] recvBytes) throws RemoteException;

    abstract class Stub extends Binder implements IAuthChannelListener {

        /**
         * Written by the proxy as the interface token and checked by enforceInterface. It must be
         * identical on both ends or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthChannelListener";

        /**
         * Method codes shared by Proxy and onTransact; changing one side alone sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_onChannelOpened = 1;

        static final int TRANSACTION_onChannelClosed = 2;

        static final int TRANSACTION_onMsgReceived = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. queryLocalInterface yields a local object in the same
         * process, so it is used directly with no marshalling; otherwise it is wrapped in a Proxy.
         */
        public static IAuthChannelListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IAuthChannelListener ? (IAuthChannelListener) iin
                        : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel dataParcel, Parcel replyParcel, int flag)
                throws RemoteException {
            // INTERFACE_TRANSACTION answers descriptor queries. Each method case verifies the
            // token before reading arguments.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    replyParcel.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChannelOpened:
                    dataParcel.enforceInterface(DESCRIPTOR);
                    // Reads the long, the two strings, then an int where any non-zero value means
                    // true, matching the Proxy's write order.
                    this.onChannelOpened(dataParcel.readLong(), dataParcel.readString(),
                            dataParcel.readString(), dataParcel.readInt() != 0);
                    return true;
                case TRANSACTION_onChannelClosed:
                    dataParcel.enforceInterface(DESCRIPTOR);
                    this.onChannelClosed(dataParcel.readLong(), dataParcel.readString());
                    return true;
                case TRANSACTION_onMsgReceived:
                    dataParcel.enforceInterface(DESCRIPTOR);
                    this.onMsgReceived(dataParcel.readLong(), dataParcel.createByteArray());
                    return true;
                default:
                    break;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, dataParcel, replyParcel, flag);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the interface, used when the binder belongs to another process.
         */
        private static class Proxy implements IAuthChannelListener {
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
            public void onChannelOpened(long channelId, String myBusName, String peerBusName,
                    boolean isServerSide) throws RemoteException {
                // The parcel comes from a pool and is returned in finally, even if transact
                // throws.
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeLong(channelId);
                    dataParcel.writeString(myBusName);
                    dataParcel.writeString(peerBusName);
                    // Booleans go over the wire as 1 or 0.
                    dataParcel.writeInt(isServerSide ? 1 : 0);
                    // FLAG_ONEWAY with a null reply means the caller does not wait for the remote
                    // method and gets no result or remote exception back.
                    mRemote.transact(TRANSACTION_onChannelOpened, dataParcel, null,
                            FLAG_ONEWAY);
                } finally {
                    dataParcel.recycle();
                }
            }

            @Override
            public void onChannelClosed(long channelId, String peerBusName)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeLong(channelId);
                    dataParcel.writeString(peerBusName);
                    mRemote.transact(TRANSACTION_onChannelClosed, dataParcel, null,
                            FLAG_ONEWAY);
                } finally {
                    dataParcel.recycle();
                }
            }

            @Override
            public void onMsgReceived(long channelId, byte[] recvBytes) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeLong(channelId);
                    dataParcel.writeByteArray(recvBytes);
                    mRemote.transact(TRANSACTION_onMsgReceived, dataParcel, null,
                            FLAG_ONEWAY);
                } finally {
                    dataParcel.recycle();
                }
            }
        }
    }
}

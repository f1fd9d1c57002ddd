/*
 * Carries five connection and message events across a Binder boundary as one callback interface.
 * Stub.asInterface returns the Stub itself when the binder is local, otherwise a Proxy that packs
 * each call into a Parcel and sends it with a numeric code. On the receiving side Stub.onTransact
 * checks the interface token, reads the arguments in the order the Proxy wrote them and calls the
 * matching method on the subclass. Codes and argument order must stay identical on both sides, or
 * calls reach the wrong method or read garbled values.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudLinkCallback extends IInterface {
    /**
     * When cloudservice is binded start init operation in this method
     */
    void onServiceConnected() throws RemoteException;

    void onServiceDisconnected() throws RemoteException;

    /**
     * connection complete callback
     *
     * @param reconnect indicates it's a reconnect or first connect
     */
    void connectComplete(boolean reconnect) throws RemoteException;

    /**
     * connection lost mean the channel to cloud is closed
     */
    void connectionLost(String cause, int cloudlinkException) throws RemoteException;

    /**
     * Receive message from cloudservice
     */
    void messageArrived(String topic, byte[] msg) throws RemoteException;


    /**
     * Receiving half of the interface: subclasses implement the five callbacks and hand this
     * Binder to the remote side, which reaches them through onTransact.
     */
    public abstract static class Stub extends Binder implements CloudLinkCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.CloudLinkCallback";
        static final int TRANSACTION_connectComplete = 3;
        static final int TRANSACTION_connectionLost = 4;
        static final int TRANSACTION_messageArrived = 5;
        static final int TRANSACTION_onServiceConnected = 1;
        static final int TRANSACTION_onServiceDisconnected = 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // Binder returns it, which is what lets asInterface skip the Proxy in-process.
            this.attachInterface(this, "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
        }

        /**
         * Returns null for a null binder; otherwise direct calls when the binder is local, and a
         * Proxy that marshals over transact when it is remote.
         */
        public static CloudLinkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                // The instanceof check keeps a foreign object registered under the same descriptor
                // from being cast; such a binder is wrapped in a Proxy instead.
                return (CloudLinkCallback)(localInterface != null && localInterface instanceof CloudLinkCallback ? (CloudLinkCallback)localInterface : new CloudLinkCallback.Stub.Proxy(binder));
            }
        }

        /**
         * Dispatches codes 1 to 5 to the callbacks and writes an empty success reply; any other
         * code falls through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case 1: {
                // Rejects a Parcel whose leading token is not this descriptor, so a caller of a
                // different interface cannot invoke this method by code alone.
                data.enforceInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                this.onServiceConnected();
                reply.writeNoException();
                return true;
            }

            case 2: {
                data.enforceInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                this.onServiceDisconnected();
                reply.writeNoException();
                return true;
            }

            case 3: {
                data.enforceInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value reads
                // back as true, so an incoming 2 would also mean a reconnect.
                this.connectComplete(0 != data.readInt());
                reply.writeNoException();
                return true;
            }

            case 4: {
                data.enforceInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                // Reads the cause string before the int because the Proxy writes them in that
                // order; swapping either side shifts every field.
                this.connectionLost(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }

            case 5: {
                data.enforceInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                this.messageArrived(data.readString(), data.createByteArray());
                reply.writeNoException();
                return true;
            }

            // Answers a descriptor query by writing the interface name, with no token check and no
            // callback invoked.
            case 1598968902: {
                reply.writeString("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                return true;
            }

            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client half used when the callback object lives in another process; every method follows
         * the same obtain, write token, write arguments, transact, read exception, recycle
         * sequence.
         */
        private static class Proxy implements CloudLinkCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.hwddmp.cloudlink.CloudLinkCallback";
            }

            public void onServiceConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    // Flags 0 makes this a two-way call: transact waits for the remote onTransact
                    // to finish and fill the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply; after a
                    // successful call it only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws,
                    // so a failed call does not leak them.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onServiceDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void connectComplete(boolean reconnect) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    data.writeInt(reconnect ? 1 : 0);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void connectionLost(String cause, int cloudlinkException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    // Write order, string then int, must match the reads in the Stub's code 4
                    // case.
                    data.writeString(cause);
                    data.writeInt(cloudlinkException);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void messageArrived(String topic, byte[] msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    data.writeString(topic);
                    data.writeByteArray(msg);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}

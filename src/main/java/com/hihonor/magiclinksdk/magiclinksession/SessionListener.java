/*
 * Defines a callback interface through which a session service reports a session opening, a
 * session closing and an incoming message, with a Stub that receives these calls and a Proxy that
 * sends them. The side that wants events subclasses Stub and passes it on as a binder. The sending
 * side wraps that binder with asInterface and calls the Proxy methods, each of which parcels the
 * session id, plus the bytes for messages, under a fixed code. The Stub's onTransact checks the
 * descriptor, reads the same fields and calls the subclass; none of the callbacks returns a value.
 */
package com.hihonor.magiclinksdk.magiclinksession;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SessionListener extends IInterface {
    void onMsgReceived(String sessionId, byte[] message) throws RemoteException;

    void onSessionClosed(String sessionId) throws RemoteException;

    void onSessionOpened(String sessionId) throws RemoteException;

    abstract class Stub extends Binder implements SessionListener {
        /**
         * Must be the same on both sides; enforceInterface checks it on each incoming call.
         */
        private static final String DESCRIPTOR = "com.hihonor.magiclinksdk.magiclinksession.SessionListener";

        /**
         * Codes run opposite to the declaration order: opened is 1, closed 2 and message 3. Both
         * sides use these constants, so only the numbers matter on the wire.
         */
        static final int TRANSACTION_onMsgReceived = 3;

        static final int TRANSACTION_onSessionClosed = 2;

        static final int TRANSACTION_onSessionOpened = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SessionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // A listener in the same process is returned as is, so its callbacks run directly on
            // the caller's thread rather than through transact.
            if (iface != null && iface instanceof SessionListener) {
                return (SessionListener) iface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch: 1 is opened, 2 closed and 3 message, INTERFACE_TRANSACTION answers with
            // the descriptor, and other codes go to Binder's default handling.
            if (code != TRANSACTION_onSessionOpened) {
                if (code != TRANSACTION_onSessionClosed) {
                    if (code != TRANSACTION_onMsgReceived) {
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    onMsgReceived(data.readString(), data.createByteArray());
                    // No result follows; writeNoException alone tells the Proxy that the callback
                    // returned normally.
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onSessionClosed(data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onSessionOpened(data.readString());
            reply.writeNoException();
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SessionListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.hihonor.magiclinksdk.magiclinksession.SessionListener
            public void onSessionOpened(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    // Flags 0 make even these void callbacks synchronous, so the sender waits
                    // until the listener's method returns.
                    this.mRemote.transact(Stub.TRANSACTION_onSessionOpened, data, reply, 0);
                    // Rethrows any exception the listener side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.magiclinksdk.magiclinksession.SessionListener
            public void onSessionClosed(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    this.mRemote.transact(Stub.TRANSACTION_onSessionClosed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.magiclinksdk.magiclinksession.SessionListener
            public void onMsgReceived(String sessionId, byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    // The message bytes follow the session id; onTransact reads them back in that
                    // order with createByteArray.
                    data.writeByteArray(message);
                    this.mRemote.transact(Stub.TRANSACTION_onMsgReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

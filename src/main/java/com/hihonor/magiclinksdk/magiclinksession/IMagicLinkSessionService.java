/*
 * Defines a three-call Binder interface for creating, removing and messaging sessions, together
 * with a Stub and a Proxy that carry those calls between processes. A client wraps a service
 * binder with Stub.asInterface and gets a Proxy when the binder lives in another process. Each
 * Proxy method writes the descriptor token and its arguments into a Parcel, sends them under a
 * fixed transaction code and reads back an int result. On the service side, Stub.onTransact
 * matches the code, checks the token, reads the arguments in the same order and calls the
 * implementing subclass, so both sides must agree on the descriptor, the codes and the argument
 * order.
 */
package com.hihonor.magiclinksdk.magiclinksession;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMagicLinkSessionService extends IInterface {
    int CreateSessionServerService(String serviceName, String sessionName, SessionListener listener) throws
            RemoteException;

    int RemoveSessionServerService(String serviceName, String sessionName) throws RemoteException;

    int SendSessionMsgService(String sessionId, byte[] message) throws RemoteException;

    abstract class Stub extends Binder implements IMagicLinkSessionService {
        /**
         * Token written at the head of every request and checked by enforceInterface; Stub and
         * Proxy must use the same string or calls are refused.
         */
        private static final String DESCRIPTOR =
                "com.hihonor.magiclinksdk.magiclinksession.IMagicLinkSessionService";

        /**
         * Transaction codes shared by Proxy and Stub; changing one side without the other sends a
         * call to the wrong method.
         */
        static final int TRANSACTION_CreateSessionServerService = 1;

        static final int TRANSACTION_RemoveSessionServerService = 2;

        static final int TRANSACTION_SendSessionMsgService = 3;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR so that queryLocalInterface
            // finds it when a caller in the same process asks.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMagicLinkSessionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder returns the Stub itself, so calls go straight to the
            // object without parceling; otherwise a Proxy is built that sends each call through
            // transact.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IMagicLinkSessionService) {
                return (IMagicLinkSessionService) iface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Nested checks dispatch by code: 1 is create, 2 is remove and 3 is send,
            // INTERFACE_TRANSACTION replies with the descriptor, and any other code goes to
            // Binder's default handling.
            if (code != TRANSACTION_CreateSessionServerService) {
                if (code != TRANSACTION_RemoveSessionServerService) {
                    if (code != TRANSACTION_SendSessionMsgService) {
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them; a null array from the
                    // sender comes back as null.
                    int result = SendSessionMsgService(data.readString(), data.createByteArray());
                    // writeNoException goes before the result so that the Proxy's readException
                    // finds no error marker ahead of the int.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                int result = RemoveSessionServerService(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // A null binder from the caller yields a null listener through
            // SessionListener.Stub.asInterface; otherwise the implementation gets an object
            // through which it can call the caller's listener.
            int result3 = CreateSessionServerService(data.readString(), data.readString(), SessionListener.Stub
                    .asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(result3);
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMagicLinkSessionService {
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

            @Override // com.hihonor.magiclinksdk.magiclinksession.IMagicLinkSessionService
            public int CreateSessionServerService(String serviceName, String sessionName, SessionListener listener)
                    throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(sessionName);
                    // A null listener is written as a null binder, which the Stub turns back into
                    // a null listener.
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Flags 0 make the call synchronous: the thread blocks until the remote
                    // onTransact has filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_CreateSessionServerService, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply;
                    // only after that is the int result read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.magiclinksdk.magiclinksession.IMagicLinkSessionService
            public int RemoveSessionServerService(String serviceName, String sessionName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(sessionName);
                    this.mRemote.transact(Stub.TRANSACTION_RemoveSessionServerService, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.magiclinksdk.magiclinksession.IMagicLinkSessionService
            public int SendSessionMsgService(String sessionId, byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    // writeByteArray stores the length followed by the bytes; a null array is sent
                    // as length -1.
                    data.writeByteArray(message);
                    this.mRemote.transact(Stub.TRANSACTION_SendSessionMsgService, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

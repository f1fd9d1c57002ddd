/*
 * Sends a message string under a session name to another process through Binder, with an optional
 * callback binder the receiver can use later, and returns an int status. Proxy writes token,
 * session name, message and callback binder in that order and sends transaction 1. Stub.onTransact
 * reads them in the same order, turns the binder back into an IMsgCallBack and writes the
 * implementer's int into the reply.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgService extends IInterface {
    int sendMsg(String sessionName, String message, IMsgCallBack callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgService {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgService";
        static final int TRANSACTION_sendMsg = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Local binders return the Stub itself, remote ones get a new Proxy, and a null binder
         * returns null.
         */
        public static IMsgService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMsgService)) {
                return new Proxy(obj);
            }
            return (IMsgService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The callback arrives as a raw binder; asInterface turns it into a Proxy back to the
            // sender, the local Stub when both sides share a process, or null when the sender
            // passed no callback.
            int _result = sendMsg(data.readString(), data.readString(), IMsgCallBack.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }

        private static class Proxy implements IMsgService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.hihonor.hwddmp.msgservice.IMsgService
            public int sendMsg(String sessionName, String message, IMsgCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder asBinder = null;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(message);
                    if (callback != null) {
                        asBinder = callback.asBinder();
                    }
                    // A null binder is written when no callback was given, and the receiving side
                    // reads that back as a null callback.
                    _data.writeStrongBinder(asBinder);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The status int is read only after readException found no remote exception.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

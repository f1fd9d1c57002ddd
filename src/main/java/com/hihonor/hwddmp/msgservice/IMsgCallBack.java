/*
 * Binder interface for a notification that carries only a session name string. Proxy.onMsgCallBack
 * writes the token and the name and sends transaction 1. Stub.onTransact checks the token, reads
 * the name, calls the implementer, then writes an empty success reply. Nothing comes back, yet
 * with flags 0 the caller still blocks until that reply arrives.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgCallBack extends IInterface {
    void onMsgCallBack(String sessionName) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgCallBack {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgCallBack";
        static final int TRANSACTION_onMsgCallBack = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub directly; a remote one is wrapped in a Proxy,
         * and null stays null.
         */
        public static IMsgCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMsgCallBack)) {
                return new Proxy(obj);
            }
            return (IMsgCallBack) iin;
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
            // writeNoException runs only after the callback returns normally; the Proxy's
            // readException depends on that marker being in the reply.
            onMsgCallBack(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMsgCallBack {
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

            @Override // com.hihonor.hwddmp.msgservice.IMsgCallBack
            public void onMsgCallBack(String sessionName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(sessionName);
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Nothing else is read from the reply; this step only surfaces a remote
                    // exception, if one was written.
                    _reply.readException();
                } finally {
                    // Recycled on every path, because these parcels come from a shared pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

/*
 * Carries one request across processes through Binder: an action string and an optional Bundle go
 * out, and an optional Bundle comes back. Proxy writes the interface token, the action, a null
 * marker and the Bundle into a parcel and sends transaction 1. Stub.onTransact reads them back in
 * that same order and calls the implementer's call method, then writes the result the same way.
 * Changing the field order on one side without the other misparses every call.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgCall extends IInterface {
    Bundle call(String action, Bundle args) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgCall {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgCall";
        static final int TRANSACTION_call = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the Stub itself when the binder lives in this process, so calls skip
         * parceling; otherwise a new Proxy wraps it. Null in gives null out.
         */
        public static IMsgCall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMsgCall)) {
                return new Proxy(obj);
            }
            return (IMsgCall) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // Code 1598968902 is answered with the descriptor string; any other unknown code
                // falls back to Binder's default handling.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The int ahead of the Bundle is a null marker: 0 means the caller passed null, and
            // any other value means a Bundle follows.
            Bundle _result = call(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            if (_result != null) {
                reply.writeInt(1);
                _result.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IMsgCall {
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

            @Override // com.hihonor.hwddmp.msgservice.IMsgCall
            public Bundle call(String action, Bundle args) throws RemoteException {
                Bundle _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(action);
                    if (args != null) {
                        _data.writeInt(1);
                        args.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, before the
                    // result marker is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Both pooled parcels are recycled on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

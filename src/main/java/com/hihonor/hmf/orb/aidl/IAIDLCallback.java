/*
 * Binder plumbing for a one-method callback that carries a DataBuffer. Stub is the receiving side:
 * it unpacks incoming transactions and invokes the implementer's call. Proxy is the sending side:
 * it parcels the descriptor token, a presence flag and the buffer, then transacts. asInterface
 * chooses between them, so both ends must share the descriptor and transaction code.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.DataBuffer;

/**
 * IAIDLCallback
 *
 * AIDL异步调用接口
 */
public interface IAIDLCallback extends IInterface {
    /**
     * 异步调用接口
     *
     * @param result 结果buffer
     * @throws RemoteException 远程接口
     */
    void call(DataBuffer result) throws RemoteException;

    /**
     * Binder for IAIDLCallback
     *
     */
    abstract class Stub extends Binder implements IAIDLCallback {
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IAIDLCallback";

        /**
         * The only user transaction code; Proxy.call and onTransact must agree on it.
         */
        static final int TRANSACTION_call = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.hmf.orb.aidl.IAIDLCallback interface,
         * generating a proxy if needed.
         */
        public static IAIDLCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the Stub itself, so call runs directly without
            // parceling.
            if (((iin != null) && (iin instanceof IAIDLCallback))) {
                return ((IAIDLCallback) iin);
            }
            return new IAIDLCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    DataBuffer _arg0;
                    // The leading int is the presence flag written by Proxy.call: 0 means a null
                    // buffer, and any other value means a DataBuffer follows.
                    if ((0 != data.readInt())) {
                        _arg0 = DataBuffer.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.call(_arg0);
                    // Breaking out reaches the final return true, which marks the transaction as
                    // handled; nothing is written to reply.
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        private static class Proxy implements IAIDLCallback {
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
            public void call(DataBuffer result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply parcel is passed.
                    this.mRemote.transact(TRANSACTION_call, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}

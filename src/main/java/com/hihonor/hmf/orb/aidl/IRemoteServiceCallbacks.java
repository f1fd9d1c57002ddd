/*
 * Defines the Binder callback that returns a getService answer to the requester as a result code
 * and an optional binder. The requester implements Stub and passes it along as a binder. The
 * serving side wraps that binder with asInterface, which gives a Proxy across processes. Calling
 * onResult on the proxy packs the code and binder into a synchronous transaction, which
 * Stub.onTransact unpacks in the same order before invoking the implementation.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface to bind a remote service.
 * <p/>
 * <p>client should implement this interface to receive a call back notification for remote service.
 * <p/>
 * {@hide}
 */
public interface IRemoteServiceCallbacks extends IInterface {
    /** Reply callback for {@link IRemoteServiceBroker#getService}. */
    void onResult(int resultCode, IBinder b) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRemoteServiceCallbacks {
        /**
         * Both proxy and stub use this token; enforceInterface rejects a call made with any other
         * token.
         */
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks";

        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /** Construct the stub  and attach it to the interface. */
        public Stub() {
            // Registering under the descriptor lets asInterface return this object directly within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteServiceCallbacks interface,
         * generating a proxy if needed.
         */
        public static IRemoteServiceCallbacks asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A hit means the callbacks live in this process and are called without IPC; otherwise
            // a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks))) {
                return ((com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks) iin);
            }
            return new IRemoteServiceCallbacks.Stub.Proxy(obj);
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
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    // Fields are read in the order the proxy writes them: the result code first,
                    // then the binder, which may be null.
                    resultCode = data.readInt();
                    IBinder binder;
                    binder = data.readStrongBinder();
                    this.onResult(resultCode, binder);
                    // Signals success so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteServiceCallbacks {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** @hide */
            public void onResult(int service, IBinder callbacks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(service);
                    data.writeStrongBinder(callbacks);
                    // Synchronous transaction; the caller blocks until the requester's onResult
                    // returns or throws.
                    mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled even when the transaction fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

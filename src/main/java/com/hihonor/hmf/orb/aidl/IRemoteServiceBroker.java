/*
 * Defines the Binder IPC contract for asking another process for a service. The caller passes a
 * GetServiceRequest and a callbacks binder, and the answer arrives later through
 * IRemoteServiceCallbacks rather than as a return value. On the calling side, Stub.asInterface
 * returns either the local object or a Proxy that packs the arguments into a Parcel and sends a
 * transaction. On the serving side, Stub.onTransact reads the same layout back and calls the
 * subclass's getService. Proxy and Stub must agree on the descriptor, the transaction code and the
 * field order: interface token, presence flag, optional request, then the callbacks binder.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.impl.GetServiceRequest;

/**
 * IPC interface to bind a remote service.
 */
public interface IRemoteServiceBroker extends IInterface {
    /**
     * Returns remote service through callbacks.
     *
     * @param service service request
     * @param cb callbacks receiving the result
     * @hide
     */
    public void getService(GetServiceRequest service, IRemoteServiceCallbacks cb) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IRemoteServiceBroker {
        /**
         * Interface token the proxy writes and onTransact checks with enforceInterface; if the
         * strings differ on the two sides, the call is rejected.
         */
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IRemoteServiceBroker";
    
        /**
         * Code of the only method transaction; the Proxy sends it and onTransact dispatches on it.
         */
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /** Construct the stub  and attach it to the interface. */
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object, so
            // callers in the same process skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteServiceBroker interface,
         * generating a proxy if needed.
         */
        public static IRemoteServiceBroker asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder hands back this stub itself, which is then used
            // directly; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteServiceBroker))) {
                return ((IRemoteServiceBroker) iin);
            }
            return new IRemoteServiceBroker.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query so the remote side can identify the
                    // interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getService:
                    data.enforceInterface(DESCRIPTOR);
                    GetServiceRequest service;
                    // A leading 0 marks a null request, matching the proxy's presence flag; any
                    // nonzero value means a parceled request follows.
                    if ((0 != data.readInt())) {
                        service = GetServiceRequest.CREATOR.createFromParcel(data);
                    } else {
                        service = null;
                    }
                    // The callbacks binder comes after the request, in the order the proxy writes
                    // them; a null binder gives null callbacks.
                    IRemoteServiceCallbacks callbacks = IRemoteServiceCallbacks.Stub.asInterface(data.readStrongBinder());
                    this.getService(service, callbacks);
                    // Marks success so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        
        private static class Proxy implements IRemoteServiceBroker {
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
            public void getService(GetServiceRequest service, IRemoteServiceCallbacks callbacks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((service != null)) {
                        data.writeInt(1);
                        service.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(((callbacks != null)) ? (callbacks.asBinder()) : (null));
                    // Flags of 0 make the call synchronous, so it blocks until the reply arrives;
                    // readException then rethrows any exception reported by the remote side.
                    mRemote.transact(Stub.TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

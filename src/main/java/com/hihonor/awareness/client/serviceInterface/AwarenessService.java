/*
 * Gives a client a binder interface for submitting an AwarenessRequest to a service and getting
 * back a boolean. The stub's asInterface returns the local implementation when the binder already
 * holds one registered under the IAwarenessService descriptor, and otherwise wraps the binder in a
 * proxy. The proxy packs the request into a parcel, sends transaction 1, then unpacks any remote
 * exception and the boolean reply.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AwarenessService extends IInterface {
    boolean submitRequest(AwarenessRequest awarenessRequest) throws RemoteException;

    public static abstract class AwarenessServiceStub extends Binder implements AwarenessService {
        public static final int TRANSACT_FALLBACK;

        static {
            TRANSACT_FALLBACK = 0;
        }

        /**
         * Returns null for a null binder. The cast at the end only runs when the local interface
         * is present and implements AwarenessService.
         */
        public static AwarenessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AwarenessService)) {
                return new AwarenessServiceProxy(binder);
            }
            return (AwarenessService) queryLocalInterface;
        }

        private static final class AwarenessServiceProxy implements AwarenessService {
            private IBinder remote;

            AwarenessServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // com.hihonor.awareness.client.serviceInterface.AwarenessService
            public final boolean submitRequest(AwarenessRequest awarenessRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
                    // A presence flag of 1 is written before the request body. The request must
                    // therefore not be null, because writeToParcel is called on it directly.
                    data.writeInt(1);
                    awarenessRequest.writeToParcel(data, 0);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallback = AwarenessServiceStub.TRANSACT_FALLBACK;
                    }
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read. After that, a nonzero int means true and zero leaves the result false.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Both parcels go back to the pool even when packing the request or the call
                    // itself throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}

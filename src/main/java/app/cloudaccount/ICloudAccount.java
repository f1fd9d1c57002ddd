/*
 * Client side of a Binder interface that asks a remote service for an account. asInterface hands
 * back the in-process implementation when the binder holds one under the descriptor string, and
 * otherwise wraps it in Proxy2. Proxy2 marshals each call into a Parcel and sends it as
 * transaction 1. Results are meant to arrive through the IdCallback whose binder travels with the
 * request.
 */
package app.cloudaccount;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudAccount extends IInterface {
    public void requestAccount(String str, Bundle bundle, IdCallback idCallback) throws RemoteException;

    public abstract class Stub extends Binder implements ICloudAccount {
        public static final int interfaceVersion = 0;

        public static ICloudAccount asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The proxy writes this same descriptor as its interface token, so both strings must
            // match what the receiving side enforces.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.hihonor.cloudservice.ICloudAccount");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAccount)) {
                return new Proxy2(binder);
            }
            return (ICloudAccount) queryLocalInterface;
        }

        private static final class Proxy2 implements ICloudAccount {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void requestAccount(String str, Bundle bundle, IdCallback idCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.cloudservice.ICloudAccount");
                    data.writeString(str);
                    // A 1 or 0 flag comes before the bundle so the reader knows whether to
                    // unparcel one; a null bundle becomes just the 0.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The cast means the callback must be an IdCallback.Stub or null; its binder
                    // lets the service call back into this process.
                    data.writeStrongBinder((IdCallback.Stub) idCallback);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int version = Stub.interfaceVersion;
                    }
                    // Rethrows any exception the remote side wrote into the reply; the finally
                    // block still recycles both parcels.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

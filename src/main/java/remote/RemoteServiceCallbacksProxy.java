/*
 * Forwards dispatchCallback to a remote binder as transaction 1, writing the int and the
 * CallbackBinder after the interface token. RemoteServiceBrokerStub creates it for callbacks that
 * live in another process.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.CallbackBinder;

final class RemoteServiceCallbacksProxy implements RemoteServiceCallbacks {
    private IBinder remote;

    RemoteServiceCallbacksProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // remote.RemoteServiceCallbacks
    public final void dispatchCallback(int i, CallbackBinder callbackBinder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks");
            data.writeInt(i);
            data.writeStrongBinder(callbackBinder);
            // Flag 0 makes the call wait for the reply, and readException rethrows any exception
            // the remote side recorded.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

/*
 * Receives broker requests over Binder and passes them to RemoteServiceBrokerImpl.getService. Code
 * 1 carries an optional GetServiceRequest and an optional callbacks binder. The interface query
 * code is answered with the descriptor string, and any other code goes to Binder.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.impl.GetServiceRequest;
import com.hihonor.hmf.orb.aidl.impl.RemoteServiceBrokerImpl;

public abstract class RemoteServiceBrokerStub extends Binder implements IInterface {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        RemoteServiceCallbacks callbacks = null;
        if (code != 1) {
            if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.hihonor.hmf.orb.aidl.IRemoteServiceBroker");
            return true;
        }
        // This object is cast to RemoteServiceBrokerImpl below, so any other subclass throws
        // ClassCastException on code 1.
        data.enforceInterface("com.hihonor.hmf.orb.aidl.IRemoteServiceBroker");
        GetServiceRequest request = data.readInt() != 0 ? GetServiceRequest.CREATOR.createFromParcel(data) : null;
        IBinder strongBinder = data.readStrongBinder();
        if (strongBinder != null) {
            IInterface localInterface = strongBinder.queryLocalInterface("com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks");
            // A callbacks object in this process is used directly, a binder from another process
            // is wrapped in a RemoteServiceCallbacksProxy, and no binder leaves callbacks null.
            callbacks = (localInterface != null && localInterface instanceof RemoteServiceCallbacks) ? (RemoteServiceCallbacks) localInterface : new RemoteServiceCallbacksProxy(strongBinder);
        }
        ((RemoteServiceBrokerImpl) this).getService(request, callbacks);
        reply.writeNoException();
        return true;
    }
}

/*
 * Sends a DataBuffer to a remote callback binder as transaction 1 under the IAIDLCallback
 * interface token.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.DataBuffer;

final class RemoteCallbackProxy implements DataCallback {
    private IBinder remote;

    RemoteCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // remote.DataCallback
    public void call(DataBuffer dataBuffer) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.hmf.orb.aidl.IAIDLCallback");
            // The int flag tells the receiver whether a buffer follows, so null can be sent.
            if (dataBuffer != null) {
                data.writeInt(1);
                dataBuffer.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flag 1 is FLAG_ONEWAY: transact returns without waiting, so no reply parcel is used.
            this.remote.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}

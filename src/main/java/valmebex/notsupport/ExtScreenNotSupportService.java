/*
 * Binder interface for registering an external-screen listener with a remote service, passing a
 * Bundle of arguments. asInterface returns the local implementation when the binder lives in this
 * process, and otherwise wraps it in a proxy that marshals the call.
 */
package valmebex.notsupport;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExtScreenNotSupportService extends IInterface {
    void registerListener(Bundle bundle, ExtScreenNotSupportListener extScreenNotSupportListener) throws RemoteException;

    abstract class ExtScreenNotSupportServiceStub extends Binder implements ExtScreenNotSupportService {
        public static ExtScreenNotSupportService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.valmebex.IExtScreenNotSupportService");
            // queryLocalInterface yields null for a binder from another process, so cross-process
            // callers get the proxy.
            if (iin == null || !(iin instanceof ExtScreenNotSupportService)) {
                return new ExtScreenNotSupportServiceProxy(obj);
            }
            return (ExtScreenNotSupportService) iin;
        }

        private static final class ExtScreenNotSupportServiceProxy implements ExtScreenNotSupportService {
            private IBinder remote;

            ExtScreenNotSupportServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void registerListener(Bundle args, ExtScreenNotSupportListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.valmebex.IExtScreenNotSupportService");
                    // The 1 marks a non-null Bundle ahead of its contents, and the listener is
                    // written as a binder so the service can call back into this process.
                    _data.writeInt(1);
                    args.writeToParcel(_data, 0);
                    _data.writeStrongInterface(listener);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero flag in the reply means the service sent the Bundle back, and its
                    // contents are read into the caller's args object.
                    if (_reply.readInt() != 0) {
                        args.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

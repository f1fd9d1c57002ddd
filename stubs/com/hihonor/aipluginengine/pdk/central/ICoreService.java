// Stand-in for the AI plug-in engine SDK (not served): the engine host's core service, which hands out a plug-in split's
// binder by its id.
package com.hihonor.aipluginengine.pdk.central;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    IBinder getSplitBinder(int pluginId) throws RemoteException;

    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.central.ICoreService";
        private static final int TRANSACTION_GET_SPLIT_BINDER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_SPLIT_BINDER) {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = getSplitBinder(data.readInt());
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ICoreService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getSplitBinder(int pluginId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pluginId);
                    remote.transact(TRANSACTION_GET_SPLIT_BINDER, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

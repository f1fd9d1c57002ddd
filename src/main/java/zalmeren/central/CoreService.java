/*
 * Binder interface for asking a central service for a service binder by integer plugin id.
 * CoreServiceStub.asInterface returns the local object when the binder is in-process and
 * implements CoreService. Otherwise it wraps the binder in CoreServiceProxy, which writes the
 * interface token and pluginId into a Parcel and sends transaction code 2. The proxy then reads
 * back either a remote exception or the returned binder.
 */
package zalmeren.central;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CoreService extends IInterface {
    // 中心侧暴露接口：获取service
    IBinder getServiceBinder(int pluginId) throws RemoteException;

    /**
     * CoreServiceStub.
     */
    abstract class CoreServiceStub extends Binder implements CoreService {
        public static final int DEFAULT_CODE = 0;

        /**
         * A null binder gives null, so callers must handle a missing connection.
         */
        public static CoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // This descriptor must equal the token the proxy writes, or the remote side will not
            // match the call.
            IInterface inf = binder.queryLocalInterface("com.hihonor.zalmeren.pdk.central.ICoreService");
            if (inf == null || !(inf instanceof CoreService)) {
                // proxy
                return new CoreServiceProxy(binder);
            } else {
                // local
                return (CoreService) inf;
            }
        }

        private static final class CoreServiceProxy implements CoreService {
            private IBinder remote;

            CoreServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            // 中心侧暴露接口：获取service
            @Override
            public final IBinder getServiceBinder(int pluginId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IBinder result = null;
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.central.ICoreService");
                    data.writeInt(pluginId);

                    boolean res = this.remote.transact(2, data, reply, 0);
                    if (!res) {
                        int defaultCode = CoreServiceStub.DEFAULT_CODE;
                    }

                    // Rethrows any exception written by the remote side before the binder is read.
                    reply.readException();
                    result = reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled in finally, so they are returned to the pool even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}

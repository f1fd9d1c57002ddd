/*
 * Declares a Binder interface for a remote analyze call, with a stub and proxy pair behind it.
 * asInterface returns an in-process implementation when the binder has one registered for the
 * descriptor, and otherwise wraps the binder in a proxy. The proxy writes the request, locale,
 * type, map and callback binder into a parcel, sends transaction code 2, and reads back either a
 * remote exception or the result string.
 */
package nlu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.nlu.callback.NluCallbackStub;

import java.util.HashMap;

public interface NluService extends IInterface {

    String analyze(String nluRequest, String locale, String type,
                   HashMap map, NluCallbackStub callback) throws RemoteException;

    abstract class NluServiceStub extends Binder implements NluService {
        public static NluService asInterface(IBinder obj) {
            // queryLocalInterface yields an object only for a binder living in this process;
            // cross-process binders return null and get the proxy.
            IInterface iface = obj.queryLocalInterface("com.hihonor.zalmeren.nlu.analyzer.service.INLUService");
            if (iface != null && iface instanceof NluService) {
                return (NluService) iface;
            } else {
                return new NluServiceProxy(obj);
            }
        }

        private static final class NluServiceProxy implements NluService {
            private IBinder remote;

            NluServiceProxy(IBinder remote2) {
                this.remote = remote2;
            }

            @Override // IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // nlu.NluService
            public final String analyze(String nluRequest, String locale, String type, HashMap map, NluCallbackStub callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and the order of writes must match what the receiving side reads,
                    // or the call is rejected or its arguments are misread.
                    data.writeInterfaceToken("com.hihonor.zalmeren.nlu.analyzer.service.INLUService");
                    data.writeString(nluRequest);
                    data.writeString(locale);
                    data.writeString(type);
                    data.writeMap(map);
                    data.writeStrongBinder(callback);
                    // Flag 0 makes the call synchronous, so reply is filled before transact
                    // returns.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = NluServiceStub.NONE;
                    }
                    // Rethrows any exception the remote side wrote before the result string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static final int NONE = 0;
    }
}

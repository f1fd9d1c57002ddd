package aiplugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Binder interface of the AI plugin engine's NLU service (service binder 197632 of its plugin
 * service). init announces the caller once after binding; execute sends one request and returns
 * the engine's JSON answer.
 */
public interface ZalmeRen extends IInterface {
    String DESCRIPTOR = "aiplugin.ZalmeRen";

    String execute(String serviceName, String data, String callerPkg, HashMap extras) throws RemoteException;

    void init(String source, String methodName, String callerPkg, Map params) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static ZalmeRen asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ZalmeRen) {
                return (ZalmeRen) local;
            }
            return new Proxy(binder);
        }
    }

    class Proxy implements ZalmeRen {
        private final IBinder remote;

        protected Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String execute(String serviceName, String data, String callerPkg, HashMap extras)
                throws RemoteException {
            Parcel in = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                in.writeInterfaceToken(DESCRIPTOR);
                in.writeString(serviceName);
                in.writeString(data);
                in.writeString(callerPkg);
                in.writeMap(extras);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, in, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                in.recycle();
            }
        }

        @Override
        public void init(String source, String methodName, String callerPkg, Map params) throws RemoteException {
            Parcel in = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                in.writeInterfaceToken(DESCRIPTOR);
                in.writeString(source);
                in.writeString(methodName);
                in.writeString(callerPkg);
                in.writeMap(params);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, in, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                in.recycle();
            }
        }
    }
}

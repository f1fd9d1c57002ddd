package service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The updater service's own callback binder, handed to the app through
 * CommandCallback.onRegisterCallback: the app sends it messages (6101 = request the notification
 * permission) with send(type, data).
 */
public interface UpdateServiceCallback extends IInterface {
    String DESCRIPTOR = "service.UpdateServiceCallback";

    void send(int type, String data) throws RemoteException;

    /**
     * Wraps the service's binder; null stays null.
     */
    static UpdateServiceCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof UpdateServiceCallback) {
            return (UpdateServiceCallback) local;
        }
        return new UpdateServiceCallback() {
            @Override
            public void send(int type, String data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(type);
                    parcel.writeString(data);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}

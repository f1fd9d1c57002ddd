package callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import service.UpdateServiceCallback;

/**
 * Binder the app puts into its updater requests ("updateListener", "KEY_REQUEST_CALLBACK"): the
 * updater service calls back with commands (a message type and its JSON data) and registers its
 * own callback binder.
 */
public abstract class CommandCallback extends Binder {
    public static final String DESCRIPTOR = "callback.CommandCallback";

    /** Transaction codes: onCommand(int, String), onRegisterCallback(IBinder). */
    static final int TRANSACTION_COMMAND = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;

    protected CommandCallback() {
        attachInterface(null, DESCRIPTOR);
    }

    public abstract void onCommand(int code, String data);

    public void onRegisterCallback(UpdateServiceCallback callback) {
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_COMMAND:
                data.enforceInterface(DESCRIPTOR);
                onCommand(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_REGISTER:
                data.enforceInterface(DESCRIPTOR);
                onRegisterCallback(UpdateServiceCallback.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

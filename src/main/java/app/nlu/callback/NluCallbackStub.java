/*
 * Receives binder transactions for one interface descriptor and forwards them to a wrapped
 * NluCallback. Codes 1 to 4 map to onStart, onEnd, onPartialResult and onError. Each case checks
 * the interface token, reads its arguments in the sender's order, calls the listener when it is
 * not null, and writes an empty success reply.
 */
package app.nlu.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class NluCallbackStub extends Binder implements IInterface {
    private final NluCallback callback;

    public NluCallbackStub(NluCallback callback) {
        // Registering the descriptor lets a same-process query for it return this object directly
        // instead of a proxy.
        this.attachInterface(this, "com.hihonor.zalmeren.nlu.analyzer.service.ICallback");
        this.callback = callback;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "com.hihonor.zalmeren.nlu.analyzer.service.ICallback";
        NluCallback listener;
        switch (code) {
            case 1:
                // enforceInterface throws a SecurityException when the caller's interface token
                // does not match the descriptor.
                data.enforceInterface(descriptor);
                listener = this.callback;
                // With a null callback the transaction is still acknowledged.
                if (listener != null) {
                    listener.onStart();
                }
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(descriptor);
                listener = this.callback;
                if (listener != null) {
                    listener.onEnd();
                }
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(descriptor);
                String partialText = data.readString();
                listener = this.callback;
                if (listener != null) {
                    listener.onPartialResult(partialText);
                }
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(descriptor);
                // The error code is read before the message, so the sender must write them in that
                // order.
                int int0 = data.readInt();
                String message = data.readString();
                listener = this.callback;
                if (listener != null) {
                    listener.onError(int0, message);
                }
                reply.writeNoException();
                return true;
            // Answers interface descriptor queries by writing the descriptor, without checking a
            // token.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}

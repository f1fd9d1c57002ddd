/*
 * Receives handoff callbacks over Binder. The nested stub decodes incoming transactions and calls
 * the abstract onMessage or onStateChanged that a subclass provides. Codes 1 and 2 first check the
 * caller's interface token against the callback descriptor. They then read one argument and write
 * a reply with no exception.
 */
package app.handoff.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HandoffCallback extends IInterface {

    void onStateChanged(int state);

    void onMessage(String message);

    abstract class HandoffCallbackStub extends Binder implements HandoffCallback {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the same string the other cases enforce.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.android.magicx.connect.handoff.IHandoffCallback");
                    return true;
                case 1: // onMessage
                    // enforceInterface throws SecurityException when the token the caller wrote
                    // differs from this descriptor.
                    data.enforceInterface("com.hihonor.android.magicx.connect.handoff.IHandoffCallback");
                    String message = data.readString();
                    onMessage(message);
                    // Written after the callback returns, so an exception thrown by onMessage
                    // propagates instead of producing this reply.
                    reply.writeNoException();
                    return true;
                case 2: // onStateChanged
                    data.enforceInterface("com.hihonor.android.magicx.connect.handoff.IHandoffCallback");
                    int state = data.readInt();
                    onStateChanged(state);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than 1, 2 and the descriptor query fall through to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

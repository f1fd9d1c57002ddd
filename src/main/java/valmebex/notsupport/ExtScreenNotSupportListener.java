/*
 * Binder callback interface for external-screen events such as fold, unfold, hinge and display
 * changes. The nested stub runs in the receiving process: onTransact checks the interface token,
 * maps each transaction code to one callback method and writes an empty no-exception reply.
 */
package valmebex.notsupport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExtScreenNotSupportListener extends IInterface {
    void onDisplayModeChange();

    void onDisplayReady();

    void onDisplayRelease();

    void onHingeChange();

    void onScreenFold();

    void onScreenUnfold();

    void onSupportChanged(boolean supported);

    abstract class ExtScreenNotSupportListenerStub extends Binder implements ExtScreenNotSupportListener {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the user range 1 to 0xFFFFFF are system transactions; only the
            // interface query is answered here, and the rest go to Binder.
            if (code < 1 || code > 16777215) {
                // INTERFACE_TRANSACTION: reply with the descriptor
                if (code == 1598968902) {
                    reply.writeString("com.hihonor.valmebex.IExtScreenNotSupportListener");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            } else {
                // Rejects a call whose parcel was not written with this interface's token, before
                // any argument is read.
                data.enforceInterface("com.hihonor.valmebex.IExtScreenNotSupportListener");
                switch (code) {
                    case 1:
                        onScreenUnfold();
                        reply.writeNoException();
                        break;
                    case 2:
                        onScreenFold();
                        reply.writeNoException();
                        break;
                    case 3:
                        onHingeChange();
                        reply.writeNoException();
                        break;
                    case 4:
                        onDisplayModeChange();
                        reply.writeNoException();
                        break;
                    case 5:
                        onDisplayReady();
                        reply.writeNoException();
                        break;
                    case 6:
                        onDisplayRelease();
                        reply.writeNoException();
                        break;
                    case 7:
                        // The boolean travels as an int, so any nonzero value means supported; for
                        // example 1 gives true and 0 gives false.
                        onSupportChanged(data.readInt() != 0);
                        reply.writeNoException();
                        break;
                    // Unknown codes inside the user range fall through to Binder's default
                    // handling.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                return true;
            }
        }
    }
}

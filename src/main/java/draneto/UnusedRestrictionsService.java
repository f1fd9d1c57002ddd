/*
 * Declares a Binder interface with one call that hands over a callback binder, and a Stub that
 * decodes incoming transactions for it. onTransact checks the interface token on call codes,
 * answers a descriptor query with DESCRIPTOR, and for code 1 turns the received binder into a
 * callback before calling the subclass's method. No reply data is written for that call.
 */
package draneto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedRestrictionsService extends IInterface {
    String DESCRIPTOR =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService"
                    .replace('$', '.');

    void isPermissionRevocationEnabledForApp(UnusedRestrictionsCallback callback);

    abstract class Stub extends Binder implements UnusedRestrictionsService {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(
                int code, Parcel parcelData, Parcel parcelReply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Code 1 is FIRST_CALL_TRANSACTION, so its data must begin with this interface's
                // token or enforceInterface throws a SecurityException.
                parcelData.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                parcelReply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case 1:
                    IBinder binder = parcelData.readStrongBinder();
                    UnusedRestrictionsCallback iInterface;
                    // A null binder is passed on as a null callback.
                    if (binder == null) {
                        iInterface = null;
                    } else {
                        IInterface queryLocalInterface =
                                binder.queryLocalInterface(UnusedRestrictionsCallback.DESCRIPTOR);
                        // A binder in this process that already carries the callback interface is
                        // used directly; any other binder, including one from another process, is
                        // wrapped in UnusedRestrictionsProxy.
                        if (queryLocalInterface != null
                                && queryLocalInterface instanceof UnusedRestrictionsCallback) {
                            iInterface = (UnusedRestrictionsCallback) queryLocalInterface;
                        } else {
                            iInterface = new UnusedRestrictionsProxy(binder);
                        }
                    }
                    isPermissionRevocationEnabledForApp(iInterface);
                    return true;
                default:
                    return super.onTransact(code, parcelData, parcelReply, flags);
            }
        }

        @Override
        public abstract void isPermissionRevocationEnabledForApp(UnusedRestrictionsCallback callback);
    }
}

// Stand-in for the vision engine's main service interface (AIDL). The engine is absent here, so
// binding to it never succeeds; asInterface finds only local objects.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVisionService extends IInterface {
    IBinder getSplitBinder(String splitName) throws RemoteException;

    abstract class Stub extends Binder implements IVisionService {
        public static IVisionService asInterface(IBinder binder) {
            return binder instanceof IVisionService ? (IVisionService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the vision engine's per-feature service interface (AIDL). The engine is absent
// here, so no binder ever implements it; asInterface finds only local objects.
package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISplitService extends IInterface {
    int release(Bundle extras) throws RemoteException;

    Bundle getAbility() throws RemoteException;

    void prepare(Bundle extras, IResultCallback callback) throws RemoteException;

    void process(Bundle extras, IResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISplitService {
        public static ISplitService asInterface(IBinder binder) {
            return binder instanceof ISplitService ? (ISplitService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the vision engine's result callback interface (AIDL, the engine is absent here).
// A local Stub object is all the client makes: there is no remote side to call it through.
package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IResultCallback extends IInterface {
    void onResult(Bundle output) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

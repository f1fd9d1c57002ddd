/*
 * Binder interface a broker client supplies so it can be handed back an int and a CallbackBinder.
 */
package remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.CallbackBinder;

public interface RemoteServiceCallbacks extends IInterface {
    void dispatchCallback(int i, CallbackBinder callbackBinder) throws RemoteException;
}

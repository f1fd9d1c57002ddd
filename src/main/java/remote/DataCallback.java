/*
 * Binder interface that hands a DataBuffer across to the other process.
 */
package remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.DataBuffer;

public interface DataCallback extends IInterface {
    void call(DataBuffer dataBuffer) throws RemoteException;
}

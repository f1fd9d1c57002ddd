// Stand-in for the vendor weather app's result callback (its AIDL, served by no registry): the
// weather app calls onResult with the city and the answered request.
package aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.android.totemweather.aidl.RequestData;

public interface IRequestCallBack extends IInterface {
    void onResult(String cityName, RequestData data) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IRequestCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

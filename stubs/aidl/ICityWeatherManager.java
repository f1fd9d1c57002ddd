// Stand-in for the vendor weather app's service interface (its AIDL, served by no registry): the
// calendar binds to that app to ask for the weather of a place. Only the calls the calendar makes.
package aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.android.totemweather.aidl.RequestData;

public interface ICityWeatherManager extends IInterface {
    String DESCRIPTOR = "com.hihonor.android.totemweather.aidl.ICityWeatherManager";

    void registerCallBack(IRequestCallBack callBack, String packageName) throws RemoteException;

    void unregisterCallBack(IRequestCallBack callBack, String packageName) throws RemoteException;

    void requestWeatherByLocation(RequestData data) throws RemoteException;

    void getWeatherByType(RequestData data) throws RemoteException;

    /** The service side; asInterface hands back the service when it runs in this process. */
    abstract class Stub extends android.os.Binder implements ICityWeatherManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICityWeatherManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICityWeatherManager ? (ICityWeatherManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

package i4;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import aiplugin.ZalmeRen;

import java.util.HashMap;

/**
 * The AI plugin engine's NLU service binder (aiplugin.ZalmeRen) as the zalmeren NLU client binds
 * it: invokeService sends one request and returns the engine's JSON answer.
 */
public interface NluService extends ZalmeRen {
    String invokeService(String serviceName, String data, String callerPkg, HashMap extras) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static NluService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NluService) {
                return (NluService) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy extends ZalmeRen.Proxy implements NluService {
        Proxy(IBinder remote) {
            super(remote);
        }

        @Override
        public String invokeService(String serviceName, String data, String callerPkg, HashMap extras)
                throws RemoteException {
            return execute(serviceName, data, callerPkg, extras);
        }
    }
}

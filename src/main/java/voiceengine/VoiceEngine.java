package voiceengine;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * Binder interface of the voice engine's NLU service ("nlu_binder" of its plugin service). A
 * request goes either as a JSON string or, when large, as a file descriptor.
 */
public interface VoiceEngine extends IInterface {
    String DESCRIPTOR = "voiceengine.VoiceEngine";

    String execute(String serviceClazz, String requestJson, String callerPkg, HashMap extras) throws RemoteException;

    ParcelFileDescriptor executeByPfd(String serviceClazz, ParcelFileDescriptor request, String callerPkg,
            HashMap extras) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static VoiceEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoiceEngine) {
                return (VoiceEngine) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements VoiceEngine {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel call(int code, String serviceClazz, Object request, String callerPkg, HashMap extras)
                throws RemoteException {
            Parcel in = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                in.writeInterfaceToken(DESCRIPTOR);
                in.writeString(serviceClazz);
                in.writeValue(request);
                in.writeString(callerPkg);
                in.writeMap(extras);
                remote.transact(code, in, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                in.recycle();
            }
        }

        @Override
        public String execute(String serviceClazz, String requestJson, String callerPkg, HashMap extras)
                throws RemoteException {
            Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION, serviceClazz, requestJson, callerPkg, extras);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public ParcelFileDescriptor executeByPfd(String serviceClazz, ParcelFileDescriptor request, String callerPkg,
                HashMap extras) throws RemoteException {
            Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION + 1, serviceClazz, request, callerPkg, extras);
            try {
                return (ParcelFileDescriptor) reply.readValue(ParcelFileDescriptor.class.getClassLoader());
            } finally {
                reply.recycle();
            }
        }
    }
}

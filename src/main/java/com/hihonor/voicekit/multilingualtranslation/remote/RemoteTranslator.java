package com.hihonor.voicekit.multilingualtranslation.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.multilingualtranslation.service.ListenerProxy;

/**
 * Binder interface of the engine's translator, fetched from the plugin service as "lsm_binder".
 * The proxy writes each call as one transaction, codes 1 to 7 in the order declared here.
 */
public interface RemoteTranslator extends IInterface {
    String DESCRIPTOR = "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation";

    void init(Bundle params, ListenerProxy listener) throws RemoteException;

    void start(Bundle params) throws RemoteException;

    void write(Bundle params, byte[] buffer) throws RemoteException;

    void stop(Bundle params) throws RemoteException;

    void cancel(Bundle params) throws RemoteException;

    void destroy(Bundle params) throws RemoteException;

    void update(Bundle params) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * proxy otherwise.
         */
        public static RemoteTranslator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteTranslator) {
                return (RemoteTranslator) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements RemoteTranslator {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private void call(int code, Bundle params, byte[] buffer, IBinder listener, boolean withListener)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (params != null) {
                    data.writeInt(1);
                    params.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                if (buffer != null) {
                    data.writeByteArray(buffer);
                }
                if (withListener) {
                    data.writeStrongBinder(listener);
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void init(Bundle params, ListenerProxy listener) throws RemoteException {
            call(1, params, null, listener != null ? listener.asBinder() : null, true);
        }

        @Override
        public void start(Bundle params) throws RemoteException {
            call(2, params, null, null, false);
        }

        @Override
        public void write(Bundle params, byte[] buffer) throws RemoteException {
            call(3, params, buffer == null ? new byte[0] : buffer, null, false);
        }

        @Override
        public void stop(Bundle params) throws RemoteException {
            call(4, params, null, null, false);
        }

        @Override
        public void cancel(Bundle params) throws RemoteException {
            call(5, params, null, null, false);
        }

        @Override
        public void destroy(Bundle params) throws RemoteException {
            call(6, params, null, null, false);
        }

        @Override
        public void update(Bundle params) throws RemoteException {
            call(7, params, null, null, false);
        }
    }
}

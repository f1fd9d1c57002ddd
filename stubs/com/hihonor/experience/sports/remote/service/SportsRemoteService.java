// Stand-in for the sports experience SDK (not served): the binder interface of the sports app's match-view service.
package com.hihonor.experience.sports.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

public interface SportsRemoteService extends IInterface {
    void registerCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException;

    void unregisterCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException;

    void requestData() throws RemoteException;

    RemoteViews getRemoteViews(String date) throws RemoteException;

    abstract class SportsRemoteServiceStub extends Binder implements SportsRemoteService {
        private static final String DESCRIPTOR = "com.hihonor.experience.sports.remote.service.SportsRemoteService";

        public static SportsRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SportsRemoteService ? (SportsRemoteService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements SportsRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException {
                sendBinder(1, callback);
            }

            @Override
            public void unregisterCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException {
                sendBinder(2, callback);
            }

            @Override
            public void requestData() throws RemoteException {
                sendBinder(3, null);
            }

            private void sendBinder(int code, SportsRemoteCallbacks.Callback2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != 3) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteViews getRemoteViews(String date) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(date);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? RemoteViews.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

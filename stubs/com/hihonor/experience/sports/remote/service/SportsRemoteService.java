// Stand-in for the sports app's cricket service interface (its AIDL, served by no registry): the
// month view binds to that app for a cricket strip of the shown day. Only the calls the calendar
// makes.
package com.hihonor.experience.sports.remote.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.widget.RemoteViews;

public interface SportsRemoteService extends IInterface {
    String DESCRIPTOR = "com.hihonor.experience.sports.remote.service.SportsRemoteService";

    void registerCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException;

    void unregisterCallback(SportsRemoteCallbacks.Callback2 callback) throws RemoteException;

    void requestData() throws RemoteException;

    /** The strip of the day (yyyy-MM-dd), or null when the app has none yet. */
    RemoteViews getRemoteViews(String date) throws RemoteException;

    /** The service side; asInterface hands back the service when it runs in this process. */
    abstract class SportsRemoteServiceStub extends android.os.Binder implements SportsRemoteService {
        public SportsRemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SportsRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SportsRemoteService ? (SportsRemoteService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

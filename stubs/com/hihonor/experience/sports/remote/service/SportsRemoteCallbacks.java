// Stand-in for the sports experience SDK (not served): the callback the sports service sends match views through.
package com.hihonor.experience.sports.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.widget.RemoteViews;

import java.util.List;

public final class SportsRemoteCallbacks {
    private SportsRemoteCallbacks() {
    }

    public abstract static class Callback2 extends Binder implements IInterface {
        public abstract void notifyDataChanged();

        public abstract void onRemoteViewUpdated(RemoteViews remoteViews, String dateString, List<String> list);

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

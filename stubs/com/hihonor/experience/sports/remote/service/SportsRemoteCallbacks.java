// Stand-in for the sports app's callback interface (its AIDL, served by no registry): the app tells
// the calendar when its cricket data changed and hands it the day's strip.
package com.hihonor.experience.sports.remote.service;

import android.widget.RemoteViews;

import java.util.List;

public final class SportsRemoteCallbacks {
    private SportsRemoteCallbacks() {
    }

    public interface Callback2 {
        void notifyDataChanged();

        /** The strip of the day (yyyy-MM-dd) and the description of each of its items. */
        void onRemoteViewUpdated(RemoteViews remoteViews, String date, List<String> descriptions);
    }
}

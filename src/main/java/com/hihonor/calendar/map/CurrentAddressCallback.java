/*
 * Receives the device's current position as a MapInfo and puts it at the top of the nearby list.
 * If the position has no formatted address, it starts an asynchronous reverse geocode instead, at
 * most twice per callback object. After that, the point is shown even without an address. The
 * shown entry gets the GPS icon, its city is saved, and the map is centred on it.
 */
package com.hihonor.calendar.map;

import android.text.TextUtils;

import com.android.calendar.mapsdk.MapInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.maplibapi.services.HnGeocodeSearch;
import com.hihonor.maplibapi.services.HnLatLonPoint;

class CurrentAddressCallback implements MapManager.DestinationChangedListener {
    final LocationActivity activity;
    /**
     * Counts the reverse-geocode attempts made so far. It is never reset, so the third call with
     * an empty address falls through to display.
     */
    int retryCount;

    CurrentAddressCallback(LocationActivity activity) {
        this.activity = activity;
        this.retryCount = 0;
    }

    @Override
    public void onDestinationChanged(MapInfo destination) {
        CalendarLog.logInfo("LocationActivityTag", "got current address threadid:" + Thread.currentThread().getId());
        // Trace: on the first empty address, the count goes 0 to 1 and the method returns. On the
        // second, it goes 1 to 2 and returns. On the third, 2 is not below 2, so the point is
        // shown as it is.
        if (TextUtils.isEmpty(destination.getFormattedAddress()) && retryCount < 2) {
            // no address yet: reverse geocode the point over the network
            double latitude = destination.getLatitude();
            double longitude = destination.getLongitude();
            CalendarLog.logInfo("ExtendGaodeManager", "use network location");
            HnGeocodeSearch geocodeSearch = new HnGeocodeSearch(activity);
            // The geocode listener receives this callback and the original coordinates.
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeResultListener(this, latitude, longitude));
            geocodeSearch.getFromLocationAsyn(new HnLatLonPoint(latitude, longitude), 1000.0F, 1);
            retryCount++;
            return;
        }
        destination.setImageResource(R.drawable.ic_public_gps_reminder);
        activity.mapManager.saveCity(destination.getCity());
        // The GPS icon marks the current-position entry, so an existing one at index 0 is replaced
        // instead of stacking copies. Example: [gps, A] becomes [dest, A], while [A, B] or an
        // empty list gets dest inserted at index 0.
        if (LocationActivity.getNearbyAdapter(activity).getItems().size() > 0
                && ((MapInfo) LocationActivity.getNearbyAdapter(activity).getItems().get(0)).getImageResource() == R.drawable.ic_public_gps_reminder) {
            LocationActivity.getNearbyAdapter(activity).getItems().set(0, destination);
        } else {
            LocationActivity.getNearbyAdapter(activity).getItems().add(0, destination);
        }
        LocationActivity.getNearbyAdapter(activity).notifyDataSetChanged();
        activity.mapManager.showCurrentPosition(new HnLatLonPoint(destination.getLatitude(), destination.getLongitude()));
    }
}

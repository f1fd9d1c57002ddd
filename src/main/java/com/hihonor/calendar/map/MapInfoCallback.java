/*
 * Reacts to the destination chosen on the map. It moves mode 4 to mode 2. For a destination with
 * an address, it stores it as the current destination and shows the address in the search box. A
 * destination at exactly the stored coordinates is ignored, and the first accepted change enables
 * saving and refreshes the action bar.
 */
package com.hihonor.calendar.map;

import android.text.TextUtils;

import com.android.calendar.mapsdk.MapInfo;

class MapInfoCallback implements MapManager.DestinationChangedListener {
    final LocationActivity locationActivity;

    MapInfoCallback(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onDestinationChanged(MapInfo destination) {
        if (LocationActivity.getArguments(locationActivity).mode == 4) {
            LocationActivity.getArguments(locationActivity).mode = 2;
            locationActivity.switchView();
        }

        if (!TextUtils.isEmpty(destination.getFormattedAddress())) {
            if (LocationActivity.getSearchView(locationActivity) == null) {
                return;
            }
            // Double.compare tests exact equality, so any coordinate difference, however small,
            // counts as a new destination.
            if (Double.compare(destination.getLatitude(), LocationActivity.getArguments(locationActivity).currentdest.getLatitude()) == 0
                    && Double.compare(destination.getLongitude(), LocationActivity.getArguments(locationActivity).currentdest.getLongitude()) == 0) {
                return;
            }
            if (!LocationActivity.getArguments(locationActivity).mIsCanSave) {
                LocationActivity.getArguments(locationActivity).mIsCanSave = true;
                LocationActivity.refreshActionBar(locationActivity);
            }
            LocationActivity.getArguments(locationActivity).currentdest.copyForm(destination);
            // searchEnabled is false only while the search text is set from the map, and it is
            // restored to true right after.
            locationActivity.searchEnabled = false;
            LocationActivity.setSearchQuery(locationActivity, LocationActivity.getSearchView(locationActivity), LocationActivity.getArguments(locationActivity).currentdest.getFormattedAddress());
            locationActivity.searchEnabled = true;
        }
    }
}

/*
 * Wraps the location activity as a MapManager.RadiusChangeListener; only the constructor is
 * declared here.
 */
package com.hihonor.calendar.map;

class LocationActivityCallback implements MapManager.RadiusChangeListener {
    final LocationActivity locationActivity;

    LocationActivityCallback(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }
}

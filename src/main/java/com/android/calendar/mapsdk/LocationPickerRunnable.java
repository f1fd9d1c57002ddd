/*
 * Holds a helper so MapWeatherEditHelper.launchLocationPicker can be posted to a Handler and run
 * after a delay.
 */
package com.android.calendar.mapsdk;

final class LocationPickerRunnable implements Runnable {
    final MapWeatherEditHelper host;

    LocationPickerRunnable(MapWeatherEditHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        MapWeatherEditHelper.launchLocationPicker(host);
    }
}

package com.hihonor.calendar.map;

import com.android.calendar.mapsdk.MapInfo;
import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;

/**
 * The callback must be a DestinationResultHandler, or the casts below throw.
 */
final class GeocodeResultListener implements HnOnGeocodeSearchListener {
    final MapManager.DestinationChangedListener callback;
    final double latitude;
    final double longitude;

    GeocodeResultListener(MapManager.DestinationChangedListener callback, double latitude, double longitude) {
        this.callback = callback;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onGeocodeSearched(HnGeocodeResult result, int rCode) {
        // Only code 1000 with a non-null result is passed on. Any other outcome never calls back.
        if (rCode != 1000 || result == null) {
            return;
        }
        double latitude = result.getLatitude();
        double longitude = result.getLongitude();
        MapInfo info = new MapInfo();
        info.setLatitude(latitude);
        info.setLongitude(longitude);
        info.geocodeSearchedOperation(result);
        callback.onDestinationChanged(info);
    }

    @Override
    public final void onRegeocodeSearched(HnRegeocodeResult result, int rCode) {
        if (rCode != 1000) {
            return;
        }
        // A reverse geocode keeps the coordinates given to the constructor rather than reading
        // them from the result.
        MapInfo info = new MapInfo();
        info.setLatitude(this.latitude);
        info.setLongitude(this.longitude);
        info.getAddressAsyncRegeocodeSearchedOperation(result);
        callback.onDestinationChanged(info);
    }
}

// Stand-in for the map SDK's geocode search (served by no registry): reverse geocoding through the platform
// Geocoder; the answer reaches the listener on the main thread.
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.location.Address;

import com.hihonor.maplibapi.HnOnGeocodeSearchListener;

import java.util.List;

public class HnGeocodeSearch {
    private static final int MAX_RESULTS = 10;

    private final Context mContext;

    private HnOnGeocodeSearchListener mListener;

    public HnGeocodeSearch(Context context) {
        mContext = context;
    }

    public void setOnGeocodeSearchListener(HnOnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(HnLatLonPoint point, float radius, int type) {
        if (point == null) {
            return;
        }
        double latitude = point.getLatitude();
        double longitude = point.getLongitude();
        List<Address> addresses = PlatformGeocoder.fromLocation(mContext, latitude, longitude, MAX_RESULTS);
        String[] fields = {"", "", "", ""};
        if (!addresses.isEmpty()) {
            Address first = addresses.get(0);
            fields[0] = PlatformGeocoder.text(first.getAddressLine(0));
            fields[1] = PlatformGeocoder.text(first.getAdminArea());
            fields[2] = PlatformGeocoder.text(first.getLocality());
            fields[3] = PlatformGeocoder.text(first.getSubLocality());
        }
        HnRegeocodeResult result =
                new HnRegeocodeResult(latitude, longitude, fields, PlatformGeocoder.toPoiItems(addresses));
        final HnOnGeocodeSearchListener listener = mListener;
        if (listener != null) {
            PlatformGeocoder.post(() -> listener.onRegeocodeSearched(result, PlatformGeocoder.CODE_SUCCESS));
        }
    }
}

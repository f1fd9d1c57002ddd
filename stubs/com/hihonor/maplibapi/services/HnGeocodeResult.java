// Stand-in for the map SDK's geocode result (served by no registry).
package com.hihonor.maplibapi.services;

public class HnGeocodeResult {
    private final String mFormatAddress;

    private final String mCity;

    private final double mLatitude;

    private final double mLongitude;

    HnGeocodeResult(String formatAddress, String city, double latitude, double longitude) {
        mFormatAddress = formatAddress;
        mCity = city;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getCity() {
        return mCity;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}

// Stand-in for the map search services' point (map SDK, served by no registry): a mutable latitude and longitude.
package com.hihonor.maplibapi.services;

public class HnLatLonPoint {
    private double mLatitude;

    private double mLongitude;

    public HnLatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude;
    }
}

// Stand-in for the location service SDK's fence centre (device service, served by no registry).
package com.hihonor.lbs.geofence;

public class Point {
    private final double mLatitude;

    private final double mLongitude;

    public Point(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}

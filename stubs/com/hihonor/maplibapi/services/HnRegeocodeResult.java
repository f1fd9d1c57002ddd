// Stand-in for the map SDK's reverse geocode result (served by no registry): the address of a point and the named
// places around it.
package com.hihonor.maplibapi.services;

import java.util.List;

public class HnRegeocodeResult {
    private final double mLatitude;

    private final double mLongitude;

    private final String mFormatAddress;

    private final String mProvince;

    private final String mCity;

    private final String mDistrict;

    private final List<HnPoiItem> mPoiItems;

    HnRegeocodeResult(double latitude, double longitude, String[] address, List<HnPoiItem> poiItems) {
        mLatitude = latitude;
        mLongitude = longitude;
        mFormatAddress = address[0];
        mProvince = address[1];
        mCity = address[2];
        mDistrict = address[3];
        mPoiItems = poiItems;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public List<HnPoiItem> getPoiItems() {
        return mPoiItems;
    }
}

// Stand-in for the map SDK's place (served by no registry): a named point with its address.
package com.hihonor.maplibapi.services;

public class HnPoiItem {
    private final String mTitle;

    private final String mSnippet;

    private final double mLatitude;

    private final double mLongitude;

    public HnPoiItem(String title, String snippet, double latitude, double longitude) {
        mTitle = title;
        mSnippet = snippet;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}

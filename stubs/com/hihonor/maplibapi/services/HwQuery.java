// Stand-in for the map SDK's place query (served by no registry).
package com.hihonor.maplibapi.services;

public class HwQuery {
    private final String mQueryString;

    private final String mCategory;

    private final String mCity;

    private int mPageSize = 20;

    private int mPageNum;

    private boolean mIsDistanceSort;

    public HwQuery(String queryString, String category, String city) {
        mQueryString = queryString;
        mCategory = category;
        mCity = city;
    }

    public String getQueryString() {
        return mQueryString;
    }

    String getCity() {
        return mCity;
    }

    int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public void setDistanceSort(boolean isDistanceSort) {
        mIsDistanceSort = isDistanceSort;
    }
}

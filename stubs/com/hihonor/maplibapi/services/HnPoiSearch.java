// Stand-in for the map SDK's place search (served by no registry): the query's words (and city) go to the platform
// Geocoder; the places it knows come back to the listener on the main thread.
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.maplibapi.HnOnPoiSearchListener;

public class HnPoiSearch {
    private final Context mContext;

    private HwQuery mQuery;

    private HnOnPoiSearchListener mListener;

    public HnPoiSearch(Context context) {
        mContext = context;
    }

    public HnPoiSearch(Context context, HwQuery query) {
        mContext = context;
        mQuery = query;
    }

    public void setQuery(HwQuery query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener2(HnOnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        final HwQuery query = mQuery;
        final HnOnPoiSearchListener listener = mListener;
        if (query == null || listener == null) {
            return;
        }
        String name = query.getQueryString();
        if (!TextUtils.isEmpty(query.getCity()) && !TextUtils.isEmpty(name)) {
            name = name + ", " + query.getCity();
        }
        HnPoiResult result = new HnPoiResult(query,
                PlatformGeocoder.toPoiItems(PlatformGeocoder.fromName(mContext, name, query.getPageSize())));
        PlatformGeocoder.post(() -> listener.onPoiSearched(result, PlatformGeocoder.CODE_SUCCESS));
    }
}

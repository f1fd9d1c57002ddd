// Stand-in for the map SDK's place search result (served by no registry).
package com.hihonor.maplibapi.services;

import java.util.List;

public class HnPoiResult {
    private final HwQuery mQuery;

    private final List<HnPoiItem> mPois;

    HnPoiResult(HwQuery query, List<HnPoiItem> pois) {
        mQuery = query;
        mPois = pois;
    }

    public HwQuery getQuery() {
        return mQuery;
    }

    public List<HnPoiItem> getPois() {
        return mPois;
    }
}

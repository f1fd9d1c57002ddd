// Stand-in for the map SDK's traffic section of a route step (served by no registry).
package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

public class HnTMC {
    private final String mStatus;

    private final List<HnLatLonPoint> mPolyline;

    public HnTMC(String status, List<HnLatLonPoint> polyline) {
        mStatus = status;
        mPolyline = polyline;
    }

    public String getStatus() {
        return mStatus;
    }

    public List<HnLatLonPoint> getPolyline() {
        return mPolyline;
    }
}

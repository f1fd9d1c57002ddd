// Stand-in for the map SDK's drive route step (served by no registry).
package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

public class HnDriveStep {
    private final String mAction;

    private final String mRoad;

    private final String mInstruction;

    private final List<HnLatLonPoint> mPolyline;

    private final List<HnTMC> mTmcs;

    public HnDriveStep(String action, String road, String instruction, List<HnLatLonPoint> polyline, List<HnTMC> tmcs) {
        mAction = action;
        mRoad = road;
        mInstruction = instruction;
        mPolyline = polyline;
        mTmcs = tmcs;
    }

    public String getAction() {
        return mAction;
    }

    public String getRoad() {
        return mRoad;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public List<HnLatLonPoint> getPolyline() {
        return mPolyline;
    }

    public List<HnTMC> getTMCs() {
        return mTmcs;
    }
}

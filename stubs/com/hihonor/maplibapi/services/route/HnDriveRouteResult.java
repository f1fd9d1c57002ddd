// Stand-in for the map SDK's drive route result (served by no registry).
package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

public class HnDriveRouteResult {
    private final HnLatLonPoint mStartPos;

    private final HnLatLonPoint mTargetPos;

    private final List<HnDrivePath> mPaths;

    public HnDriveRouteResult(HnLatLonPoint startPos, HnLatLonPoint targetPos, List<HnDrivePath> paths) {
        mStartPos = startPos;
        mTargetPos = targetPos;
        mPaths = paths;
    }

    public HnLatLonPoint getStartPos() {
        return mStartPos;
    }

    public HnLatLonPoint getTargetPos() {
        return mTargetPos;
    }

    public List<HnDrivePath> getPaths() {
        return mPaths;
    }
}

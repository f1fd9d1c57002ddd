// Stand-in for the map SDK's drive route (served by no registry): its steps and its duration in seconds.
package com.hihonor.maplibapi.services.route;

import java.util.List;

public class HnDrivePath {
    private final long mDuration;

    private final List<HnDriveStep> mSteps;

    public HnDrivePath(long duration, List<HnDriveStep> steps) {
        mDuration = duration;
        mSteps = steps;
    }

    public long getDuration() {
        return mDuration;
    }

    public List<HnDriveStep> getSteps() {
        return mSteps;
    }
}

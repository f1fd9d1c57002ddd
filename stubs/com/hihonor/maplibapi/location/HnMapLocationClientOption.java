// Stand-in for the map SDK's location request options (served by no registry).
package com.hihonor.maplibapi.location;

public class HnMapLocationClientOption {
    private int mLocationMode;

    private long mInterval = 2000L;

    private boolean mIsOnceLocation;

    public void setLocationMode(int mode) {
        mLocationMode = mode;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setOnceLocation(boolean isOnce) {
        mIsOnceLocation = isOnce;
    }

    public boolean isOnceLocation() {
        return mIsOnceLocation;
    }
}

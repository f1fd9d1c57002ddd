/*
 * Reports an ad exposure with the visible width and height as strings and the current wall-clock
 * time in milliseconds as the show time.
 */
package com.hihonor.adsdk.base.report.track;

/**
 * 广告曝光事件上报
 */
public class ExposureTrack extends TrackEventBase {
    public ExposureTrack(int exposureWidth, int exposureHeight) {
        params.put("__WIDTH__", exposureWidth + "");
        params.put("__HEIGHT__", exposureHeight + "");
        params.put("__SHOW_TIME__", System.currentTimeMillis() + "");
    }

    @Override
    public int getEventType() {
        return 1;
    }
}

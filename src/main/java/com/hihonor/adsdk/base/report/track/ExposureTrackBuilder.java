/*
 * Reports an ad exposure like ExposureTrack, recording width, height and the current time in
 * milliseconds, and adds setters for screen X and Y, visible duration and maximum visible ratio.
 * Each setter stores its string unchanged under its own key and returns this, so calls can be
 * chained before reporting. Calling a setter twice keeps only the last value, and a setter that is
 * never called leaves its key absent from params.
 */
package com.hihonor.adsdk.base.report.track;

/**
 * 广告曝光事件上报
 */
public class ExposureTrackBuilder extends TrackEventBase {
    public ExposureTrackBuilder(int exposureWidth, int exposureHeight) {
        params.put("__WIDTH__", exposureWidth + "");
        params.put("__HEIGHT__", exposureHeight + "");
        // The show time is captured when the builder is constructed, not when a setter is called.
        params.put("__SHOW_TIME__", System.currentTimeMillis() + "");
    }

    @Override
    public int getEventType() {
        return 1;
    }

    /**
     * Y坐标值
     *
     * @param exposureHeight exposureHeight
     * @return ExposureTrackBuilder
     */
    public ExposureTrackBuilder setScreenY(String exposureHeight) {
        params.put("__SCREEN_Y__", exposureHeight);
        return this;
    }

    /**
     * 可见时长
     *
     * @param duration duration
     * @return ExposureTrackBuilder
     */
    public ExposureTrackBuilder setShowDuration(String duration) {
        params.put("__SHOW_DURATION__", duration);
        return this;
    }

    /**
     * 最大可见比例
     *
     * @param area area
     * @return ExposureTrackBuilder
     */
    public ExposureTrackBuilder setMaxShowRatio(String area) {
        params.put("__MAX_SHOW_RATIO__", area);
        return this;
    }

    /**
     * X坐标值
     *
     * @param xPoint xPoint
     * @return ExposureTrackBuilder
     */
    public ExposureTrackBuilder setScreenX(String xPoint) {
        params.put("__SCREEN_X__", xPoint);
        return this;
    }
}

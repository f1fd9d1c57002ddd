/*
 * Reports an ad click, passing the click type and coordinate into the common fields with an empty
 * trailing field.
 */
package com.hihonor.adsdk.base.report.track;

/**
 * 广告点击事件上报
 */
public class ClickTrack extends AbstractAdEvent {
    public ClickTrack(int clickType, String clickCoordinate) {
        putCommonFields(1, clickType, clickCoordinate, "");
    }

    @Override
    public int getEventType() {
        return 8;
    }
}

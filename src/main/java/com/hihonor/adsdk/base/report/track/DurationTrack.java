package com.hihonor.adsdk.base.report.track;

/**
 * 时长事件上报
 */
public class DurationTrack extends AbstractAdEvent {
    public DurationTrack(int exposureInterval) {
        // The interval is embedded as JSON text, so 1500 becomes {"duration":"1500"}.
        putCommonFields(8, 0, "", "{\"duration\":\"" + exposureInterval + "\"}");
    }

    @Override
    public int getEventType() {
        return 23;
    }
}

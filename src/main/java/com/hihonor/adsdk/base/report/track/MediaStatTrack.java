/*
 * Reports a media statistics event, handing type, status and duration to the base class's stat
 * fields.
 */
package com.hihonor.adsdk.base.report.track;

public class MediaStatTrack extends TrackEventBase {
    public MediaStatTrack(int type, int status, int duration) {
        putStatFields(type, status, duration);
    }

    @Override
    public int getEventType() {
        return 6;
    }
}

/*
 * Adds no parameters of its own and only declares event type 29.
 */
package com.hihonor.adsdk.base.report.track;

public class ReportEvent29 extends TrackEventBase {
    @Override
    public int getEventType() {
        return 29;
    }
}

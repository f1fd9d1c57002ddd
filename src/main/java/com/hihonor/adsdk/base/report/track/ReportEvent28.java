/*
 * Adds no parameters of its own and only declares event type 28.
 */
package com.hihonor.adsdk.base.report.track;

public class ReportEvent28 extends TrackEventBase {
    @Override
    public int getEventType() {
        return 28;
    }
}

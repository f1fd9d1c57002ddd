/*
 * Adds no parameters of its own and only declares event type 31.
 */
package com.hihonor.adsdk.base.report.track;

public class ReportEvent31 extends TrackEventBase {
    @Override
    public int getEventType() {
        return 31;
    }
}

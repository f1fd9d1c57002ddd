/*
 * Reports one ad-unit event through two channels in turn. First comes a tracking event built from
 * the ad id, request id, channel, type, event name and error details. Then comes a HiAnalytics
 * event whose callback carries the channel, request id and error code.
 */
package com.hihonor.adsdk.base.report;

import com.hihonor.adsdk.base.report.hianalytics.event.HiAnalyticsEventReport;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.base.report.track.AdUnitImpFailedEvent;

public class EventReporter {

    /**
     * If the tracking report throws, the HiAnalytics event is never sent.
     */
    public static void reportEvent(String adId,
                                   String adChannel,
                                   String requestId,
                                   int type,
                                   String event,
                                   int errcode,
                                   String errdesc) {
        // Tracking event report
        new AdUnitImpFailedEvent(adId, requestId, adChannel, type, event, errcode, errdesc).report(adId, requestId);

        // HiAnalytics Event Report
        ReportCallback callback = HiAnalyticsEvents.createCallback(adChannel, requestId, -1, errcode);
        // The error description goes to the event itself, not to the callback.
        new HiAnalyticsEventReport(adId, callback, type, event, errdesc).send();
    }
}

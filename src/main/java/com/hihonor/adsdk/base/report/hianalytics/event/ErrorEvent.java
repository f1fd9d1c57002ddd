/*
 * Reports an error code and message as an analytics event. The caller supplies no ad id or
 * callback: the constructor passes an empty string and the shared callback from
 * HiAnalyticsEvents.getReportCallback() to BaseEvent.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;

public class ErrorEvent extends BaseEvent {
    public ErrorEvent(String errorCode, String msg) {
        super("", HiAnalyticsEvents.getReportCallback());
        this.params.put("error_code", errorCode);
        this.params.put("msg", msg);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000063";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getType() {
        return 1;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getSendMode() {
        return 1;
    }
}

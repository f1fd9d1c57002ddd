/*
 * Reports a single integer type as an analytics event. The constructor stores it under type as
 * decimal text, so 2 becomes "2", and adds no other keys beyond whatever BaseEvent sets.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class ReportTypeEvent extends BaseEvent {
    public ReportTypeEvent(String adId, ReportCallback reportCallback, int type) {
        super(adId, reportCallback);
        this.params.put("type", String.valueOf(type));
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000060";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getType() {
        return 0;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getSendMode() {
        return 1;
    }
}

/*
 * Wraps a developer-supplied JSON string and an integer type into an analytics event. The JSON is
 * stored as given under developers_extra_json without being parsed. The type is stored as decimal
 * text, so 3 becomes "3".
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class DeveloperExtraEvent extends BaseEvent {
    public DeveloperExtraEvent(String adId, int type, String developersExtraJson, ReportCallback reportCallback) {
        super(adId, reportCallback);
        this.params.put("type", String.valueOf(type));
        this.params.put("developers_extra_json", developersExtraJson);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000068";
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

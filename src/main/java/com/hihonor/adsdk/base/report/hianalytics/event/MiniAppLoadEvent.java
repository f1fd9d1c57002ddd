/*
 * Reports a mini-app load as an analytics event. The ad id and callback go to WebLoadEvent, and
 * then fillLoadInfo copies the LoadInfo fields, skipping them all if it is null. Type and send
 * mode are the same as the hybrid, native and WebView load events; only the event id differs.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class MiniAppLoadEvent extends WebLoadEvent {
    public MiniAppLoadEvent(LoadInfo loadInfo, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        fillLoadInfo(loadInfo);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000044";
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

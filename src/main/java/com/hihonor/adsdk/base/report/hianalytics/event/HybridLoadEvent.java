/*
 * Reports a hybrid page load as an analytics event. The constructor passes the ad id and callback
 * to WebLoadEvent, then fillLoadInfo copies the LoadInfo fields into params; a null LoadInfo adds
 * nothing. Its event id is the only thing that differs from the mini-app, native and WebView load
 * events.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class HybridLoadEvent extends WebLoadEvent {
    public HybridLoadEvent(LoadInfo loadInfo, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        fillLoadInfo(loadInfo);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000046";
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

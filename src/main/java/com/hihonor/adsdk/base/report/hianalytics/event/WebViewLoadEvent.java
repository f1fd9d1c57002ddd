/*
 * Reports a WebView page load as an analytics event. The constructor forwards the ad id and
 * callback to WebLoadEvent, then fillLoadInfo copies the LoadInfo fields, or nothing if it is
 * null. Type 0 and send mode 1 match the other load events apart from LoadFailedEvent.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class WebViewLoadEvent extends WebLoadEvent {
    public WebViewLoadEvent(LoadInfo loadInfo, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        fillLoadInfo(loadInfo);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000055";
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

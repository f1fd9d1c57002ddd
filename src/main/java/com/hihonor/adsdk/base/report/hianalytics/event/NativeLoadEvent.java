/*
 * Reports a native page load as an analytics event. It is built like the other load events:
 * WebLoadEvent takes the ad id and callback, and fillLoadInfo then copies the LoadInfo into
 * params, adding nothing when it is null. Only the event id sets it apart from its siblings.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class NativeLoadEvent extends WebLoadEvent {
    public NativeLoadEvent(LoadInfo loadInfo, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        fillLoadInfo(loadInfo);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000045";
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

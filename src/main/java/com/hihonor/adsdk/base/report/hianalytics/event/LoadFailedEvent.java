/*
 * Reports a failed load as an analytics event. The error code is put first, then fillLoadInfo adds
 * the LoadInfo fields; since those never include error_code, neither step overwrites the other. It
 * returns type 1, and like MemoryEvent it overrides isDiscardable to false, which the other load
 * events do not.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class LoadFailedEvent extends WebLoadEvent {
    public LoadFailedEvent(int errorCode, LoadInfo loadInfo, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        this.params.put("error_code", String.valueOf(errorCode));
        fillLoadInfo(loadInfo);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public boolean isDiscardable() {
        return false;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000032";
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

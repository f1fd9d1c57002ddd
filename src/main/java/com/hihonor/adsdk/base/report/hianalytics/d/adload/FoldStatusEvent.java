/*
 * Reports the device fold status on top of the shared load fields from BaseAdEvent.
 * FoldStatus.getFoldStatus() is sampled once in the constructor, so the value is the state when
 * the event is built.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.bean.AdLoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.report.hianalytics.util.FoldStatus;

public class FoldStatusEvent extends BaseAdEvent {

    public FoldStatusEvent(AdLoadInfo adLoadInfo, String producId, ReportCallback callback) {
        super(adLoadInfo, producId, callback);
        params.put("fold_status",
            FoldStatus.getFoldStatus());
    }

    @Override
    public String getEventId() {
        return "8817000040";
    }

    @Override
    public int getReportType() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}

/*
 * Builds an ad-load count event from one of two sources. The ItemData path sets only load_type,
 * while the AdLoadInfo path lets BaseAdEvent fill the shared load fields first and then adds
 * ad_count.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.bean.AdLoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.ItemData;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class AdCountEvent extends BaseAdEvent {

    public AdCountEvent(ItemData itemData, String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
        // A null itemData reports load_type as an empty string, not the -1 that BaseAdEvent uses
        // when load info is null; "" + turns the load type into a string.
        params.put("load_type",
            itemData != null ? "" + itemData.getLoadType() : "");
    }

    public AdCountEvent(AdLoadInfo adLoadInfo, String producId, ReportCallback callback) {
        super(adLoadInfo, producId, callback);
        params.put("ad_count",
            adLoadInfo.getAdCount());
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000001";
    }

    /**
     * @return report type
     */
    @Override
    public int getReportType() {
        return 0;
    }

    /**
     * @return priority
     */
    @Override
    public int getPriority() {
        return 1;
    }
}

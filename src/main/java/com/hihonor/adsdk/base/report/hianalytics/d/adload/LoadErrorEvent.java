/*
 * Reports a failed ad load from one of two sources. The ItemData path copies load type, error
 * code, error message and media request id from the item, and uses an empty string for each when
 * the item is null. The AdLoadInfo path adds the caller's error code and message after BaseAdEvent
 * has filled the shared load fields.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.bean.AdLoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.ItemData;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class LoadErrorEvent extends BaseAdEvent {

    public LoadErrorEvent(ItemData itemData, String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
        params.put("load_type",
            itemData != null ? "" + itemData.getLoadType() : "");
        params.put("error_code",
            itemData != null ? itemData.getErrorCode() : "");
        params.put("error_msg",
            itemData != null ? itemData.getErrorMsg() : "");
        params.put("media_request_id",
            itemData != null ? itemData.getMediaRequestId() : "");
    }

    /**
     * errorCode is taken as a string here, whereas ErrorEvent converts an int code.
     */
    public LoadErrorEvent(AdLoadInfo adLoadInfo, String producId, ReportCallback callback, String errorCode,
        String errorMsg) {
        super(adLoadInfo, producId, callback);
        params.put("error_code", errorCode);
        params.put("error_msg", errorMsg);
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000002";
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

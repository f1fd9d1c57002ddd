/*
 * Reports a general error with a code and message. It extends BaseEvent directly, so it carries no
 * ad-load fields and takes its service code from BaseEvent, not from BaseAdEvent.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class ErrorEvent extends BaseEvent {

    public ErrorEvent(int errorCode, String errorMsg, String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
        // The int code is stored as a string, so 404 becomes "404". msg is put as given.
        params.put("error_code", String.valueOf(errorCode));
        params.put("msg", errorMsg);
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000058";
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

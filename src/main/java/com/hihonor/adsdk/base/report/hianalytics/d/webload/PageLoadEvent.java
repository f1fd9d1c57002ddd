/*
 * Reports a web page load and adds no params of its own. Besides the media request id and callback
 * passed to BaseEvent, it carries only its event id, report type 0 and priority 1.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.webload;

import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class PageLoadEvent extends BaseEvent {

    public PageLoadEvent(String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000056";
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

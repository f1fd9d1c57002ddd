/*
 * Reports a caught exception as an analytics event. It stores the exception class name, the
 * exception message and an extra caller message as three separate strings, exactly as given.
 * Unlike the click events, the constructor takes adId and the callback first, so arguments must be
 * passed in that order.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class ExceptionEvent extends BaseEvent {
    public ExceptionEvent(String adId, ReportCallback reportCallback, String exceptionClassName, String exceptionMessage, String msg) {
        super(adId, reportCallback);
        this.params.put("exception_class_name", exceptionClassName);
        this.params.put("exception_message", exceptionMessage);
        this.params.put("msg", msg);
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000064";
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

// Stand-in for the analytics SDK (not served): a stored event waiting to be sent, with its channel and request id.
package com.hihonor.hianalytics.hnha;

public class AdTrackEvent extends EventPayload {
    private EventReportContext reportContext;
    private int type;
    private String requestId;
    private String sessionName;
    private String firstSessionEvent;

    public AdTrackEvent(EventReportContext reportContext, int type, String eventId, long eventTime, String properties) {
        this.reportContext = reportContext;
        this.type = type;
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.eventTimeZone = java.util.TimeZone.getDefault().getID();
        this.properties = properties;
    }

    public EventReportContext getReportContext() {
        return reportContext;
    }

    public int getType() {
        return type;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getFirstSessionEvent() {
        return firstSessionEvent;
    }
}

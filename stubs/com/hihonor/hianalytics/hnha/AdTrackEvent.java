// Stand-in for the analytics SDK (not served): a stored event waiting to be sent, with its channel and request id.
package com.hihonor.hianalytics.hnha;

public class AdTrackEvent extends EventPayload {
    private EventReportContext reportContext;
    private int type;
    private String requestId;
    private String sessionName;
    private String firstSessionEvent;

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

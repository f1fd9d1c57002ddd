/*
 * Holds the details of one reported call: endpoint, request id, error code and message, and the
 * start time in whatever unit the caller passes.
 */
package com.hihonor.calendar.subscription.report;

public final class CallReportData {
    /**
     * String fields stay null until their setters run, and startCallTime stays 0.
     */
    private String endpoint;
    private String errorCode;
    private String errorMessage;
    private String requestId;
    /**
     * Only the start time is kept, and getStartCallTime returns the last value given to
     * setStartCallTime.
     */
    private long startCallTime;

    public void setEndCallTime(long time) {
    }

    public void setStartCallTime(long time) {
        this.startCallTime = time;
    }

    public void setTotalTime(long time) {
    }

    public final String getEndpoint() {
        return this.endpoint;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final long getStartCallTime() {
        return this.startCallTime;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setEndpoint(String str) {
        this.endpoint = str;
    }

    public final void setErrorCode(String str) {
        this.errorCode = str;
    }

    public final void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public final void setRequestId(String str) {
        this.requestId = str;
    }
}

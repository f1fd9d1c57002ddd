/*
 * Carries the data for one shown-card report, which reportViewShown reads from a view tag. The
 * result code picks the report kind, and the date goes into both kinds.
 */
package com.hihonor.calendar.subscription.report;

public final class ShownReportEvent {
    private String date;
    private String recId;
    private String resourceId;
    private String resultCode;
    /**
     * Starts as an empty string rather than null, so the ts parameter has a value even if it is
     * never set.
     */
    private String timestamp = "";

    public final String getDate() {
        return this.date;
    }

    public final String getRecId() {
        return this.recId;
    }

    public final String getResourceId() {
        return this.resourceId;
    }

    public final String getResultCode() {
        return this.resultCode;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setDate(String str) {
        this.date = str;
    }

    public final void setRecId(String str) {
        this.recId = str;
    }

    public final void setResourceId(String str) {
        this.resourceId = str;
    }

    /**
     * Stores the code that reportViewShown compares against. Without this call the code stays null
     * and the service-card path is taken.
     */
    public final void setRecommendResultCode() {
        this.resultCode = "100";
    }

    public final void setTimestamp(String str) {
        this.timestamp = str;
    }
}

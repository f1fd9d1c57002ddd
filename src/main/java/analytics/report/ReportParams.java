/*
 * Collects one event's code and its parameters in insertion order, starting with the package name
 * and version name, for Tracker to send.
 */
package analytics.report;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public final class ReportParams {
    private String eventCode;
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public ReportParams() {
        this.params.put("packagename", "com.example.app");
        this.params.put("versionname", "SDK 8.0.1.350");
    }

    /**
     * Returns the live map, not a copy, so later setter calls change what a queued event will
     * send.
     */
    public final LinkedHashMap<String, String> getParams() {
        return this.params;
    }

    public final void setErrorCode(int errorCode) {
        this.params.put("error_code", String.valueOf(errorCode));
    }

    public final void setApiName(String api) {
        this.params.put("apiName", api);
    }

    public final String getEventCode() {
        return this.eventCode;
    }

    public final void setProcessKey(String processKey) {
        this.params.put("key_process", processKey);
    }

    /**
     * A null or empty appId adds no app_id key, unlike setErrorReason, which stores even null.
     */
    public final void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            this.params.put("app_id", appId);
        }
    }

    public final void setErrorReason(String reason) {
        this.params.put("error_reason", reason);
    }

    public final void setEventCode(String eventType) {
        this.eventCode = eventType;
    }

    /**
     * Only null is skipped; an empty transId is still stored.
     */
    public final void setTransId(String transId) {
        if (transId != null) {
            this.params.put("transId", transId);
        }
    }
}

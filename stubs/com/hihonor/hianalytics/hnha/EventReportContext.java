// Stand-in for the analytics SDK (not served): where and how a group of events is reported.
package com.hihonor.hianalytics.hnha;

public class EventReportContext {
    private final String appId;
    private final String collectUrl;
    private final String bodyTemplate;
    private final EventMeta meta;

    public EventReportContext(String appId, String collectUrl, String bodyTemplate, EventMeta meta) {
        this.appId = appId;
        this.collectUrl = collectUrl;
        this.bodyTemplate = bodyTemplate;
        this.meta = meta;
    }

    public String getAppId() {
        return appId;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getBodyTemplate() {
        return bodyTemplate;
    }

    public EventMeta getMeta() {
        return meta;
    }
}

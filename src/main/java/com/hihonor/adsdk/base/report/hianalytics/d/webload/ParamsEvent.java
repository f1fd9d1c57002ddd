/*
 * Reports a caller-supplied map of params under one event id. It uses report type 1 and returns
 * false from isRealTime, like WebLoadEvent.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.webload;

import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

import java.util.Map;

public class ParamsEvent extends BaseEvent {

    public ParamsEvent(Map<String, String> params, String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
        // A null map is skipped, leaving only whatever BaseEvent put. On duplicate keys, putAll
        // lets the caller's values replace existing ones.
        if (params != null) {
            // The this. prefix is needed because the parameter shadows the inherited params field.
            this.params.putAll(params);
        }
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000069";
    }

    /**
     * @return report type
     */
    @Override
    public int getReportType() {
        return 1;
    }

    /**
     * @return priority
     */
    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isRealTime() {
        return false;
    }
}

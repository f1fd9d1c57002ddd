/*
 * Serializes a caller's parameter map to JSON as the request body and sends it to the emptyevents
 * tracking endpoint under the base URL, with report type 3.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.api.ApiUrlProvider;
import com.hihonor.adsdk.base.util.JsonSerializer;

import java.util.Collections;
import java.util.Map;

public class EmptyEventTrack extends TrackEventBase {
    public EmptyEventTrack(Map<String, Object> emptyParams) {
        params.put("__REQ_BODY__", JsonSerializer.toJson(emptyParams));
    }

    @Override
    public int getEventType() {
        return 0;
    }

    @Override
    protected int getReportType() {
        return 3;
    }

    public void reportEmpty() {
        // Passes three empty strings and a one-element URL list to send, building the URL from the
        // base URL on each call.
        send("",
                "",
                "",
                Collections.singletonList(ApiUrlProvider.getBaseUrl() + "/api/ad-tracking/v1/emptyevents"));
    }
}

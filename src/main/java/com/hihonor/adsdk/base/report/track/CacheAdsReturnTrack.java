/*
 * Wraps a caller-built TrackAdRequest as a workflow track for returning cached ads, taking the
 * envelope's request id from that payload.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * SDK返回缓存广告事件上报
 */
public class CacheAdsReturnTrack extends WorkflowTrackBase {
    public CacheAdsReturnTrack(TrackAdRequest data) {
        reqBase.setScene("SDK-RETRUN-CACHEADS");
        // data must be non-null because its request id is read here.
        reqBase.setRequestId(data.getRequestId());
        buildRequestBody(data);
    }

    @Override
    public int getEventType() {
        return 37;
    }
}

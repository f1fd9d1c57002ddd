/*
 * Wraps a caller-built TrackAdRequest as a workflow track for failed media ads.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * 媒体广告失败事件上报
 */
public class MediaAdsFailedTrack extends WorkflowTrackBase {
    public MediaAdsFailedTrack(TrackAdRequest data) {
        // Unlike CacheAdsReturnTrack, the envelope's request id is not copied from data.
        reqBase.setScene("MEDIA-ADS-FAILED");
        buildRequestBody(data);
    }

    @Override
    public int getEventType() {
        return 35;
    }
}

/*
 * Reports a media-side ad request as event type 34, tagging the track info with scene
 * MEDIA-ADS-REQ and building the body from the given request.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * 媒体侧上报请求数据。
 */
public class MediaAdsRequestEvent extends AdRequestEvent {
    public MediaAdsRequestEvent(TrackAdRequest trackAdRequest) {
        trackInfo.setScene("MEDIA-ADS-REQ");
        buildRequestBody(trackAdRequest);
    }

    @Override
    public int getEventType() {
        return 34;
    }
}

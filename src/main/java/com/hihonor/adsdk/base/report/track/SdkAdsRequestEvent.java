/*
 * Reports an SDK-side ad request as event type 36, setting scene SDK-ADS-REQ and building the body
 * from the given request.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

public class SdkAdsRequestEvent extends AdRequestEvent {
    public SdkAdsRequestEvent(TrackAdRequest trackAdRequest) {
        trackInfo.setScene("SDK-ADS-REQ");
        buildRequestBody(trackAdRequest);
    }

    @Override
    public int getEventType() {
        return 36;
    }
}

/*
 * Builds a workflow track for the ad service response, copying the caller's code and message into
 * a TrackAdRequest under the same scene as the zero-code result but with event type 14.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * 广告服务回包事件信息上报
 */
public class AdsQueryResultTrack extends WorkflowTrackBase {

    public AdsQueryResultTrack(String code, String msg, String mediaRequestId,
                               int dataType, String requestId, String keyTerms) {
        reqBase.setScene("ADS-QRY-RESULT");
        // 给一个默认值 == null ? "" : data
        reqBase.setRequestId(requestId == null ? "" : requestId);
        TrackAdRequest query = new TrackAdRequest();
        // A null requestId also becomes an empty string in the payload, while mediaRequestId and
        // keyTerms are passed on without a null check.
        query.setRequestId(requestId == null ? "" : requestId);
        query.setMediaRequestId(mediaRequestId);
        query.setCode(code);
        query.setMsg(msg);
        query.setDataType(String.valueOf(dataType));
        query.setKeyTerms(keyTerms);
        buildRequestBody(query);
    }

    @Override
    public int getEventType() {
        return 14;
    }
}

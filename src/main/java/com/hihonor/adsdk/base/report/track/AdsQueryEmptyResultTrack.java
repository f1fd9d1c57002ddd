/*
 * Builds a workflow track for an ad query whose return code was zero, filling one TrackAdRequest
 * with a fixed code and message and passing it to buildRequestBody for serialization.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * 服务返回码为0时上报广告查询结果
 */
public class AdsQueryEmptyResultTrack extends WorkflowTrackBase {
    public AdsQueryEmptyResultTrack(String mediaRequestId, String requestId, int dataType,
                                    String keyTerms) {
        super();
        reqBase.setRequestId(requestId == null ? "" : requestId);
        reqBase.setScene("ADS-QRY-RESULT");
        TrackAdRequest query = new TrackAdRequest();
        query.setRequestId(requestId == null ? "" : requestId);
        query.setMediaRequestId(mediaRequestId);
        // Code is fixed to "0" and the message to "success", unlike AdsQueryResultTrack, which
        // takes both as arguments.
        query.setCode(String.valueOf(0));
        query.setMsg("success");
        query.setDataType(String.valueOf(dataType));
        query.setKeyTerms(keyTerms);
        buildRequestBody(query);
    }

    @Override
    public int getEventType() {
        return 13;
    }
}

package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.net.request.TrackAdRequest;

/**
 * 广告任务未展示事件。
 */
public class AdUnitImpFailedEvent extends WorkflowTrackBase {
    /**
     * Ad unit imp failed event
     *
     * @param adUnitId 广告位id
     * @param requestId requestId
     * @param mediaRequestId 媒体请求id
     * @param code 错误码
     * @param msg 错误信息
     * @param dataType 数据类型
     * @param keyTerms 关键字
     */
    public AdUnitImpFailedEvent(String adUnitId, String requestId, String mediaRequestId, int code,
        String msg, int dataType, String keyTerms) {
        // A null requestId or mediaRequestId is sent as "". adUnitId, msg and keyTerms are passed
        // on unchanged, so they may be null.
        trackInfo.setScene("ADUNIT-IMP-FAILED");
        trackInfo.setRequestId(requestId == null ? "" : requestId);

        TrackAdRequest trackAdRequest = new TrackAdRequest();
        trackAdRequest.setRequestId(requestId == null ? "" : requestId);
        trackAdRequest.setMediaRequestId(mediaRequestId == null ? "" : mediaRequestId);
        trackAdRequest.setAdUnitId(adUnitId);
        // code and dataType are sent as decimal strings; for example, -1 becomes "-1".
        trackAdRequest.setCode(String.valueOf(code));
        trackAdRequest.setMsg(msg);
        trackAdRequest.setDataType(String.valueOf(dataType));
        trackAdRequest.setKeyTerms(keyTerms);

        buildRequestBody(trackAdRequest);
    }

    @Override
    public int getEventType() {
        // Event type 8 is what identifies this unit-not-shown report.
        return 8;
    }
}

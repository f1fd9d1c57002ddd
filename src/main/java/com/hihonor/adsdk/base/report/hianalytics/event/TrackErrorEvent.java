package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 上报是否请求成功上报事件扩展
 */
public class TrackErrorEvent extends TrackUrlEvent {
    /**
     * 构造
     *
     * @param id 标识
     * @param reportCallBack 回调
     * @param trackUrl 地址
     * @param type 类型
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param trackRecordId 标识
     * @param urlType 地址类型
     */
    public TrackErrorEvent(String id, ReportCallback reportCallBack, String trackUrl, int type, int errorCode,
                           String errorMsg, String trackRecordId, int urlType) {
        super(id, reportCallBack, trackUrl, type, trackRecordId, urlType);
        // Parent keys are already set. error_code is decimal text; track_event is 2 here and 0 in
        // TrackSuccessEvent.
        params.put("error_code", "" + errorCode);
        params.put("error_msg", errorMsg);
        params.put("track_event", String.valueOf(2));
    }
}

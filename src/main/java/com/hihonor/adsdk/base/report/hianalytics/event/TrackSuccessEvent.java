package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 上报是否成功上报事件
 */
public class TrackSuccessEvent extends TrackUrlEvent {
    /**
     * 构造
     *
     * @param id 标识
     * @param reportCallBack 回调
     * @param trackUrl 地址
     * @param type 类别
     * @param trackRecordId 标识
     * @param urlType 地址类别
     */
    public TrackSuccessEvent(String id, ReportCallback reportCallBack, String trackUrl, int type,
                             String trackRecordId, int urlType) {
        super(id, reportCallBack, trackUrl, type, trackRecordId, urlType);
        // Set after the parent's keys; 0 here, where TrackErrorEvent sets 2 and adds error_code
        // and error_msg.
        params.put("track_event", String.valueOf(0));
    }
}

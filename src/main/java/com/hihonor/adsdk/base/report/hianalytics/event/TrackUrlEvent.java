package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 上报是否请求成功上报事件
 */
public class TrackUrlEvent extends BaseEvent {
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
    public TrackUrlEvent(String id, ReportCallback reportCallBack, String trackUrl, int type, String trackRecordId, int urlType) {
        super(id, reportCallBack);
        // Numbers are stored as decimal text, e.g. urlType 2 becomes "2". Subclass constructors
        // add their own keys after these.
        params.put("trackurl", trackUrl);
        params.put("type", String.valueOf(type));
        params.put("track_record_id", trackRecordId);
        params.put("url_type", String.valueOf(urlType));
    }

    @Override
    public String getEventId() {
        // Fixed value, also inherited unchanged by TrackErrorEvent and TrackSuccessEvent.
        return "900000702";
    }

    @Override
    public String getEventCode() {
        return "8817000013";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 1;
    }
}

/*
 * Report event whose only extra parameter is an integer type, sent with a fixed event code,
 * priority 0 and report type 1.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 入口事件
 */
public class TypeEvent extends BaseEvent {
    /**
     * 构造
     *
     * @param type 类型
     * @param eventId 标识
     * @param reportCallBack 回调
     */
    public TypeEvent(int type, String eventId, ReportCallback reportCallBack) {
        super(eventId, reportCallBack);
        // Stored in the inherited params as a decimal string, so type 3 becomes "3".
        params.put("type", String.valueOf(type));
    }

    @Override
    public String getEventCode() {
        return "8817000052";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 1;
    }
}

/*
 * Builds a video playback analytics event with type 0, carrying the same item position, message,
 * player source and play action as the other video reports, under event id 8817000047 with report
 * type 0 and level 1.
 */
package com.hihonor.adsdk.base.report.hianalytics.video;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.util.VideoReportUtils;

public class VideoLoadReport extends VideoReportBase {
    public VideoLoadReport(BaseAd baseAd, VideoReportBean reportBean, String adType, ReportCallback callback) {
        super(adType, callback, reportBean);

        params.put("item_pos", String.valueOf(baseAd.getSequence()));
        params.put("msg", VideoReportUtils.buildMsg(reportBean));
        // Type 0 here, while the start, progress and complete reports send 1, 3 and 4 under the
        // same event id, so this value is what tells them apart.
        params.put("type", String.valueOf(0));
        params.put("player_source", String.valueOf(reportBean.getPlayerSource()));
        params.put("play_action", String.valueOf(reportBean.getPlayAction()));
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000047";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getReportType() {
        return 0;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getReportLevel() {
        return 1;
    }
}

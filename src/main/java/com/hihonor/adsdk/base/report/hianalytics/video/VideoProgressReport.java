/*
 * Builds a video playback analytics event with type 3, sharing event id, report type 0 and level 1
 * with the other video reports. The first constructor adds the given progress and the bean's
 * connection and timing fields, plus the trace when present. The second sends only the common set.
 */
package com.hihonor.adsdk.base.report.hianalytics.video;

import android.text.TextUtils;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.util.VideoReportUtils;

public class VideoProgressReport extends VideoReportBase {
    public VideoProgressReport(BaseAd baseAd, VideoReportBean reportBean, String adType, ReportCallback callback, float currentProgress) {
        super(adType, callback, reportBean);

        params.put("item_pos", String.valueOf(baseAd.getSequence()));
        params.put("msg", VideoReportUtils.buildMsg(reportBean));
        params.put("type", String.valueOf(3));
        params.put("player_source", String.valueOf(reportBean.getPlayerSource()));
        params.put("play_action", String.valueOf(reportBean.getPlayAction()));
        // String.valueOf on a float, so 0.25f is sent as "0.25" and 1.0f as "1.0".
        params.put("play_progress", String.valueOf(currentProgress));
        // isBuildConnection is sent as the text "true" or "false".
        params.put("bc", String.valueOf(reportBean.isBuildConnection()));
        params.put("ctout", String.valueOf(reportBean.getConnectTimeOut()));
        params.put("frhbt", String.valueOf(reportBean.getHeadFirstTs()));
        params.put("frbbt", String.valueOf(reportBean.getBodyFirstTs()));

        String trace = reportBean.getTrace();
        // TextUtils.isEmpty is true for both null and "", so in those cases the ptrace key is left
        // out rather than sent empty.
        if (!TextUtils.isEmpty(trace)) {
            params.put("ptrace", trace);
        }
    }

    /**
     * Same common parameters as the first constructor, without the progress, connection, timing or
     * trace keys. reportBean must still be non-null, since its getters are called.
     */
    public VideoProgressReport(BaseAd baseAd, VideoReportBean reportBean, String adType, ReportCallback callback) {
        super(adType, callback, reportBean);
        params.put("item_pos", String.valueOf(baseAd.getSequence()));
        params.put("msg", VideoReportUtils.buildMsg(reportBean));
        params.put("type", String.valueOf(3));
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

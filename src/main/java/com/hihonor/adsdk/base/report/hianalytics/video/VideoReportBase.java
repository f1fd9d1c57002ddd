package com.hihonor.adsdk.base.report.hianalytics.video;

import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.common.video.util.ExoVersionUtils;

/**
 * Base of the video playback reports; records the player type, falling back to the
 * default one when no report bean is given.
 */
public abstract class VideoReportBase extends BaseEvent {
    public VideoReportBase(String code, ReportCallback callback, VideoReportBean bean) {
        super(code, callback);
        // Without a bean the player type comes from ExoVersionUtils instead, so ad_player_type is
        // always set either way.
        if (bean != null) {
            addParam("ad_player_type", String.valueOf(bean.getPlayerType()));
        } else {
            addParam("ad_player_type", String.valueOf(ExoVersionUtils.getPlayerType()));
        }
    }
}

/*
 * Builds an event describing the ads from one load. BaseAdEvent records the shared load fields
 * first, then this constructor adds the ad ids, channel infos and media extras, each as a JSON
 * string, plus the ad count and the fold status.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.bean.AdLoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.report.hianalytics.util.FoldStatus;
import com.hihonor.adsdk.base.util.JsonSerializer2;

import java.util.List;

public class AdInfoEvent extends BaseAdEvent {

    public AdInfoEvent(AdLoadInfo adLoadInfo, String producId, ReportCallback callback, List<String> adIds,
        List<String> channelInfos, List<String> mediaExts) {
        super(adLoadInfo, producId, callback);
        // Each list goes in as one JSON string value, not as separate params.
        params.put("ad_id", JsonSerializer2.toJson(adIds));
        params.put("channel_info", JsonSerializer2.toJson(channelInfos));
        params.put("media_ext", JsonSerializer2.toJson(mediaExts));
        params.put("ad_count", adLoadInfo.getAdCount());
        // Fold status is read once here, when the event is built.
        params.put("fold_status",
            FoldStatus.getFoldStatus());
    }

    @Override
    public String getEventId() {
        return "8817000003";
    }

    @Override
    public int getReportType() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}

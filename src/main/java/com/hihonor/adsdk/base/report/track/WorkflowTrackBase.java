/*
 * Shared base for the workflow tracks. A subclass constructor sets the scene and request id on
 * reqBase and then calls buildRequestBody. That method stamps the media id and SDK version,
 * attaches the payload, and stores the result in params as a POST body holding a one-element JSON
 * array. reportIfEnabled skips reporting unless the workflow setting is on, and it checks the
 * setting on each call.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.SdkSettings;
import com.hihonor.adsdk.base.net.request.TrackAdReqBase;
import com.hihonor.adsdk.base.net.request.TrackAdRequest;
import com.hihonor.adsdk.base.util.JsonSerializer;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.ArrayList;

/**
 * 广告工作流程事件上报基础框架
 */
public abstract class WorkflowTrackBase extends TrackEventBase {
    private static final String TAG = "WorkFlowTrack";
    protected TrackAdReqBase<TrackAdRequest> reqBase = new TrackAdReqBase<>();

    /**
     * The envelope is serialized here, so any change to reqBase after this call is not included in
     * the stored body.
     */
    protected void buildRequestBody(TrackAdRequest data) {
        reqBase.setMediaId(HnAds.get().getCfg().getAppId());
        reqBase.setSdkVersion("1.0.38.300");
        reqBase.setData(data);
        // The body is a JSON array holding this single envelope, so one event is still sent as a
        // list.
        ArrayList<TrackAdReqBase<TrackAdRequest>> dataList = new ArrayList<>(1);
        dataList.add(reqBase);
        params.put("__REQ_BODY__", JsonSerializer.toJson(dataList));
        params.put("__TRACK_METHOD__", "POST");
    }

    @Override
    protected int getReportType() {
        return 1;
    }

    @Override
    public void reportIfEnabled(String channel, String iChannelPriceMediation) {
        // The setting is read on each report, so changing it affects tracks that were already
        // built.
        boolean isEnableReport = SdkSettings.enableTrackReportWorkflow.getValue();
        AdLogger.info(TAG,
                "enableTrackReportWorkflow: " + isEnableReport);
        if (!isEnableReport) {
            return;
        }
        super.reportIfEnabled(channel, iChannelPriceMediation);
    }
}

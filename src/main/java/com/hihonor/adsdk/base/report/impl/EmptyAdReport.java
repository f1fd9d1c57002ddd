/*
 * Sends the request body held by an AdTrack to ApiService.reportEvent as an asynchronous Retrofit
 * call. An HTTP response goes to the base class's notifyResult with its success flag, status code
 * and message. A transport failure goes to notifyFailure with a fixed code. If building or
 * enqueuing the call throws before it is enqueued, the error is recorded with notifyError and
 * finishReport is called directly.
 */
package com.hihonor.adsdk.base.report.impl;

import com.hihonor.adsdk.base.api.ApiService;
import com.hihonor.adsdk.base.bean.TrackCallback;
import com.hihonor.adsdk.base.dp.entity.AdTrack;
import com.hihonor.adsdk.base.net.request.RequestBodies;
import com.hihonor.adsdk.base.report.BaseTrackReport;
import com.hihonor.adsdk.common.log.AdLogger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Report for empty ad event url in ad object.
 *
 */
public class EmptyAdReport extends BaseTrackReport {
    /**
     * 返回当前处理器名称（用于日志标记）
     */
    @Override
    protected String getReportName() {
        // This name is the tag for every log line written by this report.
        return "AdEmptyAdReport";
    }

    /**
     * 发送空广告上报请求（异步执行）
     *
     * @param adTrack 上报跟踪对象（含请求体）
     * @param apiService 广告平台API服务接口
     * @param callback 上报事件回调接口
     */
    @Override
    protected void sendReport(AdTrack adTrack, ApiService apiService,
            TrackCallback<AdTrack> callback) {
        try {
            AdLogger.info(getReportName(), "AdEmptyAdReport#call empty event url");
            apiService.reportEvent(RequestBodies.createBody(adTrack.getBody()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The result is reported before the body is touched, so a failure to
                            // close cannot stop or change the reported outcome.
                            notifyResult(adTrack, response.isSuccessful(), String.valueOf(response.code()),
                                    response.message(), callback);
                            // The body is never read here, so it is closed after reporting to
                            // release the response. A failure to close is only logged.
                            try {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    body.close();
                                }
                            } catch (Exception e) {
                                AdLogger.error(getReportName(), "Failed to close response: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Retrofit calls this when no HTTP response arrives at all. The code
                            // is fixed, and the throwable's message is passed through as given, so
                            // it may be null.
                            notifyFailure(adTrack, String.valueOf(30006),
                                    t.getMessage(), callback);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while creating or enqueuing the call reach this block; in
            // that case neither Retrofit callback will ever run.
            AdLogger.error(getReportName(), "reportEmptyTrackerUrl, start report track url error " + e.getMessage());
            notifyError(adTrack, 100002, "report before fail. " + e.getMessage());
            // notifyError does not receive the callback, so finishReport is called here with it,
            // because no response handler will run on this path.
            finishReport(adTrack, callback);
        }
    }
}

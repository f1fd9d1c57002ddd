/*
 * Asks the server whether ads already held locally are still valid. requestAdValidInfo checks the
 * list and network first, groups the ads by ad unit into an AdsValidRequestBody, and posts its
 * JSON to the getAdsInfo path. It then maps the reply onto the AdCallback. Every exit that is not
 * a success goes through callback.onFailure with a code. All members are static and keep no state
 * between calls.
 */
package com.hihonor.adsdk.base.request;

import android.content.Context;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.AdsValidInfoResp;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.base.net.ApiResult;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.NetworkUtils;
import com.hihonor.adsdk.base.net.RequestUrl;
import com.hihonor.adsdk.base.net.ResponseCallback;
import com.hihonor.adsdk.base.net.request.AdUnitValidData;
import com.hihonor.adsdk.base.net.request.AdValidData;
import com.hihonor.adsdk.base.net.request.AdsValidRequestBody;
import com.hihonor.adsdk.base.net.request.RequestBodies;
import com.hihonor.adsdk.base.util.AdGrouper;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * ads-info
 */
public class AdValidRequest {
    private static final String TAG = "AdValidRequest";

    /**
     * request ads' validation.
     *
     * @param adInfoList ad all ad list info.
     * @param requestTag tag passed on when building the request url.
     * @param callback request callback.
     */
    public static void requestAdValidInfo(List<BaseAdInfo> adInfoList, String requestTag,
                                          final AdCallback<AdsValidInfoResp> callback) {
        // A null or empty list fails with code 30050 before the network is checked. The callback
        // is called here and in the response handlers without a null check, so it must not be null
        // on these paths.
        if (CollectionUtils.isEmpty(adInfoList)) {
            AdLogger.info(TAG, "requestAdValidInfo adInfoList is empty");
            callback.onFailure(String.valueOf(30050), new Throwable("db getAdData, but ad is null."));
            return;
        }
        // When checkNetwork returns false, it has already reported code 1012 to the callback, so
        // this method only returns.
        if (!checkNetwork(callback)) {
            return;
        }
        Context context = HnAds.get().getContext();
        AdsValidRequestBody adsValidRequestBody = buildRequestBody(adInfoList);
        // The same cached JSON string is used as the POST body and is also passed, with
        // requestTag, to createUrl to build the target URL.
        final RequestBody requestBody = RequestBodies.createBody(adsValidRequestBody.getJsonCache());
        RequestUrl requestUrl = RequestBodies.createUrl(context, "/api/ad-media/v1/sdk/getAdsInfo", adsValidRequestBody.getJsonCache(), requestTag);
        NetworkClient.getInstance().getApiService().postAdsInfo(requestUrl.getUrl(), requestBody).enqueue(new ResponseCallback<AdsValidInfoResp>() {
            @Override
            public void onSuccess(ApiResult<AdsValidInfoResp> apiResult) {
                AdLogger.info(TAG, "requestAdValidInfo onResult: " + apiResult);
                // A null ApiResult, null data or an empty list are all treated alike and reported
                // as code 30005, even though the call itself succeeded.
                AdsValidInfoResp adsValidInfoResp = (apiResult == null) ? null : apiResult.data;
                if (adsValidInfoResp == null || CollectionUtils.isEmpty(adsValidInfoResp.getList())) {
                    callback.onFailure(String.valueOf(30005), new Throwable("Resp is success,but data is empty"));
                    return;
                }
                callback.onSuccess(adsValidInfoResp);
            }

            @Override
            public void onFailure(final String code, final Throwable exception) {
                // The failure code and exception are passed to the caller unchanged after logging.
                AdLogger.error(TAG, exception, "requestAdValidInfo onException: " + code);
                callback.onFailure(code, exception);
            }
        });
    }

    /**
     * Builds one AdUnitValidData for each ad unit group that is not empty. For example, ads A1 and
     * A2 in unit U1 plus B1 in unit U2 give two entries: U1 with [A1, A2] and U2 with [B1]. The
     * order of the entries follows HashMap iteration, not the order of the input list.
     */
    private static AdsValidRequestBody buildRequestBody(List<BaseAdInfo> adInfoList) {
        AdsValidRequestBody requestBody = new AdsValidRequestBody();
        HashMap<String, List<BaseAdInfo>> groupAds = AdGrouper.groupByAdUnit(adInfoList);
        // If grouping yields nothing, the body is returned without setAdUnitIds ever being called.
        if (groupAds.isEmpty()) {
            return requestBody;
        }
        ArrayList<AdUnitValidData> adBodyDataList = new ArrayList<>(groupAds.size());
        for (Map.Entry<String, List<BaseAdInfo>> entry : groupAds.entrySet()) {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            adBodyDataList.add(buildAdUnitData(entry));
        }
        requestBody.setAdUnitIds(adBodyDataList);
        return requestBody;
    }

    /**
     * For each ad in the group, copies only its ad id, data source and contract flag; the list is
     * sized to the group in advance.
     */
    private static AdUnitValidData buildAdUnitData(Map.Entry<String, List<BaseAdInfo>> entry) {
        AdUnitValidData adUnitData = new AdUnitValidData();
        ArrayList<AdValidData> adIds = new ArrayList<>(entry.getValue().size());
        for (BaseAdInfo localAd : entry.getValue()) {
            AdValidData data = new AdValidData();
            data.setAdId(localAd.getAdId());
            data.setDataSource(localAd.getDataSource());
            data.setContract(localAd.isContract());
            adIds.add(data);
        }
        adUnitData.setAdUnitId(entry.getKey());
        adUnitData.setAdIds(adIds);
        return adUnitData;
    }

    /**
     * Returns false and reports code 1012 when NetworkUtils says there is no connection. A null
     * callback is allowed here, and the warning is logged either way.
     */
    private static boolean checkNetwork(AdCallback<AdsValidInfoResp> callback) {
        if (!NetworkUtils.isConnected()) {
            if (null != callback) {
                callback.onFailure(String.valueOf(1012), new Throwable("The network may appear as error, or you are not connected to the network. Please check the network and try again."));
            }
            AdLogger.warn(TAG, "The network may appear as error, or you are not connected to the network. Please check the network and try again.");
            return false;
        }
        return true;
    }
}

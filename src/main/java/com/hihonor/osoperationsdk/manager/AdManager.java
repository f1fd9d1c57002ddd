/*
 * Loads picture-text ads through the ad SDK and turns each outcome into a list of
 * AdRequestCallBackInfo that goes to a RecommendCallback and to TrackerManager. A singleton holds
 * a volatile init flag and a list of init listeners. initAdSdk configures and starts the SDK, sets
 * the flag, then notifies and clears the listeners. fetchAdDataAsync can first block in waitAdInit
 * for up to 500 ms on that signal. It then builds an AdSlot, reports the request, starts the load,
 * and maps failure, success or a thrown exception into per-space results. Listener registration,
 * removal and notification all lock the same instance.
 */
package com.hihonor.osoperationsdk.manager;

import android.content.Context;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.hihonor.osoperationsdk.common.AdcalendarAdTemplateLevel;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.common.SystemUtils;
import com.hihonor.osoperationsdk.info.AdConfigInfo;
import com.hihonor.osoperationsdk.info.AdRequestCallBackInfo;
import com.hihonor.osoperationsdk.info.AdRequestInfo;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.info.RecommendCardParam;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.listener.RecommendCallback;
import com.hihonor.osoperationsdk.manager.factory.AdViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdManager {

    private static final String TAG = "AdManager->";

    /**
     * 等待广告SDK初始化500毫秒
     */
    private static final long WAIT_AD_INIT_TIME = 500L;

    private static final int SELF_RENDERING = 1;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AdManager instance;

    /**
     * 广告SDK是否完成初始化
     */
    public volatile Boolean hasInitAd = false;

    /**
     * 存储广告SDK初始监听
     */
    private List<AdInitListener> initListeners = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdManager() {
    }

    /**
     * 根据调用信息和adCaseCodeContent构建AdSlot对象。 如果adCaseCodeContent不为空且不为空字符串，则使用adCaseCodeContent
     * 作为AdSlot的AdContext; 否则使用默认的AdSlot配置。
     *
     * @param adCode AdSlot的Code。
     * @param adCaseCodeContent AdSlot的AdContext。
     * @param dataListSize 请求的广告位数量
     * @param renderType 渲染类型
     * @return 返回构建好的AdSlot对象。
     */
    private AdSlot buildAdSlot(String adCode, String adCaseCodeContent, int dataListSize,
            int renderType) {
        // A null or empty context string falls to the second branch, so "" builds a slot with only
        // slot ID and render type and no AdContext set.
        if (adCaseCodeContent != null && !adCaseCodeContent.isEmpty()) {
            return new AdSlot.Builder().setSlotId(adCode).setRenderType(renderType)
                    .setAdContext(adCaseCodeContent).build();
        } else {
            return new AdSlot.Builder().setSlotId(adCode).setRenderType(renderType).build();
        }
    }

    /**
     * 根据广告数据、广告位信息和请求信息创建MediaAdData对象。
     *
     * @param pictureTextExpressAd 广告数据
     * @param spaceInfoJson 广告位信息
     * @param adRequestInfo adRequestInfo对象
     * @param requestTime 当前时间戳
     * @return MediaAdData对象
     */
    private MediaAdData createMediaAdData(PictureTextExpressAd pictureTextExpressAd,
            SpaceInfoJson spaceInfoJson, AdRequestInfo adRequestInfo, String requestTime) {
        // The ad supplies its ad ID and SDK request ID, adRequestInfo supplies the area code and
        // this module's request ID, and the first space supplies the unit ID and space code;
        // requestTime is the load-success time in milliseconds as a string.
        return new MediaAdData(pictureTextExpressAd, pictureTextExpressAd.getAdId(),
                adRequestInfo.getAreaCode(), spaceInfoJson.getAdUnitId(),
                pictureTextExpressAd.getRequestId(), adRequestInfo.getRequestId(), requestTime,
                spaceInfoJson.getSpaceCode());
    }

    /**
     * 获取AdManager的单例实例。
     */
    public static AdManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打印广告数据的日志。
     *
     * @param e 广告数据
     */
    private void logAdData(PictureTextExpressAd e) {
        LogUtils.d(TAG, new StringBuilder("adRequestID = ").append(e.getRequestId()).append("\n")
                .append("brand = ").append(e.getBrand()).append("\n").append("title = ")
                .append(e.getTitle()).append("\n").append("adSubType = ").append(e.getSubType())
                .append("\n").append("adPromotionPurpose = ").append(e.getPromotionPurpose())
                .toString());
    }

    /**
     * 通知所有注册的广告初始化监听器广告SDK初始化成功。
     */
    private synchronized void notifyAdInitSuccess() {
        // Runs under the instance lock, so register and remove cannot change the list while it is
        // iterated; an exception from a listener is logged and stops the loop before the clear.
        try {
            for (AdInitListener l : initListeners) {
                l.onAdInit();
            }
            // Clearing makes each listener fire at most once; listeners registered after this are
            // not called, which is why waitAdInit re-checks the flag after registering.
            initListeners.clear();
        } catch (Exception e) {
            LogUtils.e(TAG, "notifyAdInitSuccess error");
        }
    }

    /**
     * 上报广告请求失败的事件。
     *
     * @param requestId 广告请求的ID。
     * @param spaceInfoJsonList 广告空间信息列表。
     * @param code 错误码。
     * @param callBackInfos 广告平台的响应信息列表。
     */
    private void trackRequestFailEvent(String requestId, List<SpaceInfoJson> spaceInfoJsonList,
            String code, ArrayList<AdRequestCallBackInfo> callBackInfos) {
        // "-1" marks the request as failed and the SDK error code is passed through alongside the
        // per-space results.
        TrackerManager.getInstance()
                .trackRequestResult(requestId, spaceInfoJsonList, "-1", code, callBackInfos);
    }

    /**
     * 上报广告请求成功的事件。
     * 事件类型为"0"表示请求成功，code字段为空字符串，callBackInfos字段为广告平台的响应信息列表。
     *
     * @param requestId 广告请求的ID。
     * @param spaceInfoJsonList 广告空间信息列表。
     * @param callBackInfos 广告平台的响应信息列表。
     */
    private void trackRequestSuccessEvent(String requestId, List<SpaceInfoJson> spaceInfoJsonList,
            ArrayList<AdRequestCallBackInfo> callBackInfos) {
        TrackerManager.getInstance().trackRequestResult(requestId, spaceInfoJsonList, "0", "",
                callBackInfos);
    }

    /**
     * 等待广告初始化完成。如果广告尚未初始化完成，则最多等待500毫秒。等待过程中出现异常时移除监听并记录错误日志。
     */
    private void waitAdInit() {
        // Once the flag is true this returns at once, so only calls made before initAdSdk succeeds
        // pay any wait.
        if (!hasInitAd) {
            AdInitListener listener = null;
            try {
                // A count of one means the single countDown from the listener releases the await.
                CountDownLatch latch = new CountDownLatch(1);
                listener = () -> {
                    LogUtils.d(TAG, "waitAdInit return");
                    latch.countDown();
                };
                // Registering before the second flag check closes the gap. If init finishes before
                // registration, the check sees true and skips the wait; if it finishes after,
                // notifyAdInitSuccess counts the latch down.
                registerAdInitListener(listener);
                if (!hasInitAd) {
                    // The await result is ignored, so after 500 ms without a signal the fetch goes
                    // on whether or not the SDK is ready.
                    latch.await(WAIT_AD_INIT_TIME, TimeUnit.MILLISECONDS);
                }
                // Removal keeps a timed-out listener from staying in the list; if notification
                // already cleared it, the contains check makes this a no-op.
                removeAdInitListener(listener);
            } catch (Exception e) {
                // The listener can still be null here if the failure came before it was assigned;
                // removeAdInitListener ignores null.
                removeAdInitListener(listener);
                LogUtils.e(TAG, "waitAdInit TimeOut");
            }
        }
    }

    /**
     * 异步获取广告，通过回调传递加载失败或者加载成功的结果
     */
    public void fetchAdDataAsync(String adUnitId, final List<SpaceInfoJson> spaceInfoJsonList,
            final AdRequestInfo adRequestInfo, String adCaseCode,
            final RecommendCallback<ArrayList<AdRequestCallBackInfo>> loadCallback,
            boolean isNeedWaitAdInit) {
        LogUtils.i(TAG, "fetchAdDataAsync-> start adUnitId " + adUnitId);
        //先校验参数
        if (spaceInfoJsonList == null || spaceInfoJsonList.isEmpty() || adRequestInfo == null) {
            LogUtils.e(TAG, "fetchAdDataAsync spaceList is empty");
            // This is the only path that calls loadFail; every later outcome, failures included,
            // arrives through loaded, and loadCallback is dereferenced without a null check.
            loadCallback.loadFail(1001);
            return;
        }

        // 是否需要等待广告SDK初始化完成
        if (isNeedWaitAdInit) {
            // Lets callers that may run before initAdSdk completes wait for it, bounded by
            // WAIT_AD_INIT_TIME.
            waitAdInit();
        }

        // 定义变量loadAdTime用于记录load耗时
        long loadAdTime = System.currentTimeMillis();

        //构造加载参数
        AdSlot adslot = buildAdSlot(adUnitId, adCaseCode, spaceInfoJsonList.size(),
                adRequestInfo.getRenderType());

        // The listener captures loadAdTime, so each result's elapsed time runs from just before
        // the slot was built to when the callback fired.
        PictureTextAdLoad pictureTextAdLoad = new PictureTextAdLoad.Builder().setAdSlot(adslot)
                .setPictureTextAdLoadListener(new PictureTextAdLoadListener() {
                    /**
                     * 加载广告失败回调
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // A failure yields one entry per requested space with no ad data and the
                        // SDK error code. For example, three spaces with loadAdTime 1000 and
                        // catchTime 1250 give three entries each marked "250".
                        LogUtils.i(TAG, new StringBuilder(
                                "fetchAdDataAsync onFailed---code : ")
                                .append(errorCode).append(", msg : ").append(errorMsg)
                                .append(", area:").append(adRequestInfo.getAreaCode())
                                .append(",requestId:").append(adRequestInfo.getRequestId())
                                .toString());
                        ArrayList<AdRequestCallBackInfo> callBackInfos = new ArrayList<>();
                        long catchTime = System.currentTimeMillis();
                        for (int i = 0; i < spaceInfoJsonList.size(); i++) {
                            callBackInfos
                                    .add(new AdRequestCallBackInfo(null, spaceInfoJsonList.get(i),
                                            errorCode, Long.toString(catchTime - loadAdTime)));
                        }
                        loadCallback.loaded(callBackInfos);

                        // 有广告请求但是未成功，上报
                        trackRequestFailEvent(adRequestInfo.getRequestId(), spaceInfoJsonList,
                                errorCode, callBackInfos);
                    }

                    /**
                     * 加载广告成功
                     */
                    @Override
                    public void onAdLoaded(List<PictureTextExpressAd> dataList) {
                        LogUtils.i(TAG, new StringBuilder(
                                "fetchAdDataAsync onAdLoaded requestAdNumber:")
                                .append(spaceInfoJsonList.size()).append(",loadedNumber:")
                                .append(dataList != null ? dataList.size() : 0).append(",area:")
                                .append(adRequestInfo.getAreaCode()).append(",requestId:")
                                .append(adRequestInfo.getRequestId()).toString());
                        // On success the result list can hold "0" entries with ad data, "101"
                        // entries without, or a fallback entry, but every entry refers only to the
                        // first space.
                        ArrayList<AdRequestCallBackInfo> callBackInfos = new ArrayList<>();
                        long loadAdSuccessTime = System.currentTimeMillis();

                        // 每条广告数据都与第一个广告位信息匹配
                        if (dataList == null || dataList.isEmpty() || dataList.get(0) == null) {
                            callBackInfos.add(new AdRequestCallBackInfo(null,
                                    spaceInfoJsonList.get(0), "101",
                                    Long.toString(loadAdSuccessTime - loadAdTime)));
                        } else {
                            for (int i = 0; i < dataList.size(); i++) {
                                PictureTextExpressAd ad = dataList.get(i);
                                SpaceInfoJson spaceInfoJson = spaceInfoJsonList.get(0);
                                // A null ad or a space without spec info adds a "101" entry for
                                // the first space and moves on to the next ad.
                                if (spaceInfoJson == null || spaceInfoJson.getSpecInfo() == null
                                        || ad == null) {
                                    LogUtils.e(TAG, "fetchAdDataAsync spaceInfoJson is null");
                                    callBackInfos.add(new AdRequestCallBackInfo(null,
                                            spaceInfoJsonList.get(0), "101",
                                            Long.toString(loadAdSuccessTime - loadAdTime)));
                                    continue;
                                }
                                int adType = AdViewFactory.getAdType(ad,
                                        spaceInfoJson.getSpecInfo().getSpecType());
                                String spacTypeStr = String
                                        .valueOf(spaceInfoJson.getSpecInfo().getSpecType());
                                // The spec type is looked up as a string key, so spec type 5 is
                                // looked up as "5"; a missing key makes the expected level 0.
                                Integer levelType = AdcalendarAdTemplateLevel.getLevelMap()
                                        .get(spacTypeStr);
                                LogUtils.i(TAG,new StringBuilder("fetchAdDataAsync adType = ")
                                        .append(adType).append("; SpecType = ")
                                        .append(spacTypeStr).append("; levelType = ")
                                        .append(levelType).toString());
                                // An ad whose type differs from the expected level is dropped
                                // without any entry. For example, expected level 0 and adType 1
                                // skips that ad.
                                if (adType != (levelType != null ? levelType : 0)) {
                                    continue;
                                }
                                LogUtils.i(TAG, "fetchAdDataAsync get adType success");
                                MediaAdData mediaAdData = createMediaAdData(ad,
                                        spaceInfoJsonList.get(0), adRequestInfo,
                                        Long.toString(loadAdSuccessTime));
                                logAdData(ad);
                                callBackInfos.add(new AdRequestCallBackInfo(mediaAdData,
                                        spaceInfoJsonList.get(0), "0",
                                        Long.toString(loadAdSuccessTime - loadAdTime)));
                            }
                            // 没有匹配到广告类型时，使用 dataList.get(0) 构造回调
                            if (callBackInfos.isEmpty() || callBackInfos.get(0) == null) {
                                LogUtils.i(TAG,
                                        "fetchAdDataAsync get adType failed, use dataList.get(0) adType");
                                MediaAdData mediaAdData = createMediaAdData(dataList.get(0),
                                        spaceInfoJsonList.get(0), adRequestInfo,
                                        Long.toString(loadAdSuccessTime));
                                logAdData(dataList.get(0));
                                callBackInfos.add(new AdRequestCallBackInfo(mediaAdData,
                                        spaceInfoJsonList.get(0), "0",
                                        Long.toString(loadAdSuccessTime - loadAdTime)));
                            }
                        }

                        // This path is always reported as a success to the tracker, even when the
                        // entries carry "101".
                        loadCallback.loaded(callBackInfos);

                        // 有成功请求，上报
                        trackRequestSuccessEvent(adRequestInfo.getRequestId(), spaceInfoJsonList,
                                callBackInfos);
                    }
                }).build();
        // The request is reported before loadAd, so a request event is recorded even if loadAd
        // then throws.
        try {
            // 广告请求上报
            TrackerManager.getInstance().trackRequestEvent(adRequestInfo.getRequestId(),
                    spaceInfoJsonList, String.valueOf(adRequestInfo.getRenderType()), adUnitId,
                    adRequestInfo.getAreaCode(), adRequestInfo.getSpecType());
            // Results come back through the listener above, not from this call.
            pictureTextAdLoad.loadAd();
            LogUtils.i(TAG, new StringBuilder(
                    "pictureTextAdLoad.loadAd area:")
                    .append(adRequestInfo.getAreaCode()).append(",requestId : ")
                    .append(adRequestInfo.getRequestId()).append(",adUnitId:").append(adUnitId)
                    .append(",adContent:").append(adCaseCode).append(",requestAdNumber:")
                    .append(spaceInfoJsonList.size()).toString());
        } catch (Exception e) {
            LogUtils.e(TAG,
                    new StringBuilder("fetchAdDataAsync loadAd error : ")
                            .append(e.getMessage()).append(", area:")
                            .append(adRequestInfo.getAreaCode()).append("requestId:")
                            .append(adRequestInfo.getRequestId()).append(",adUnitId:")
                            .append(adUnitId).toString());
            // A thrown tracking or load call gives one "-1" entry per space through loaded; no
            // request-result event is tracked on this path.
            ArrayList<AdRequestCallBackInfo> callBackInfos = new ArrayList<>();
            long catchTime = System.currentTimeMillis();
            for (int i = 0; i < spaceInfoJsonList.size(); i++) {
                callBackInfos
                        .add(new AdRequestCallBackInfo(null, spaceInfoJsonList.get(i),
                                "-1", Long.toString(catchTime - loadAdTime)));
            }
            loadCallback.loaded(callBackInfos);
        }
    }

    /**
     * 初始化AD SDK
     *
     * @param context 设备上下文环境
     * @param recommendCardParam SDK初始化入参
     */
    public void initAdSdk(Context context, RecommendCardParam recommendCardParam) {
        // recommendCardParam is dereferenced at once, so it must not be null.
        String appId = recommendCardParam.getAdAppId();
        String appKey = recommendCardParam.getAdAppKey();
        boolean isDebug = recommendCardParam.isDebug();
        // 广告SDK初始化上报
        TrackerManager.getInstance().trackOpsSdkInitEvent(appId, appKey,
                SystemUtils.getWeChatAppId(context));
        AdConfigInfo adConfigInfo = new AdConfigInfo(appId, appKey,
                SystemUtils.getWeChatAppId(context), false);
        HnAdConfig.Builder hnAdConfig = new HnAdConfig.Builder();
        try {
            hnAdConfig.setDebug(isDebug);
            hnAdConfig.setAppId(appId);
            hnAdConfig.setAppKey(appKey);
            // Multi-process support is always switched on, whatever recommendCardParam holds.
            hnAdConfig.setSupportMultiProcess(true);
            hnAdConfig.setWxOpenAppId(adConfigInfo.getWeChatId());
            HnAds.get().init(context, hnAdConfig.build());
            // The flag is set before listeners are notified, so a waitAdInit that registers late
            // still sees true on its second check. If init throws, the flag stays false and
            // waiting callers each time out after 500 ms.
            hasInitAd = true;
            notifyAdInitSuccess();
        } catch (Exception e) {
            LogUtils.e("AdManager", "initAdSdk error");
        }
    }

    /**
     * 注册广告初始化监听。
     *
     * @param listener 要注册的广告初始化监听。
     */
    public synchronized void registerAdInitListener(AdInitListener listener) {
        // The same listener registered twice is kept once, because contains compares with equals.
        if (initListeners.contains(listener)) {
            return;
        }
        initListeners.add(listener);
    }

    /**
     * 移除广告初始化监听。
     *
     * @param listener 要移除的广告初始化监听。
     */
    public synchronized void removeAdInitListener(AdInitListener listener) {
        // Null and unknown listeners are ignored, so calling this twice, or after notification
        // cleared the list, does nothing.
        if (listener != null && initListeners.contains(listener)) {
            initListeners.remove(listener);
        }
    }

    /**
     * 广告SDK初始化完成监听
     */
    interface AdInitListener {
        /**
         * Called at most once per registration, from notifyAdInitSuccess on the thread that ran
         * initAdSdk and while the manager's lock is held.
         */
        void onAdInit();
    }
}

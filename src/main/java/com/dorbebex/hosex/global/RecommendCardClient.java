/*
 * Loads one recommendation ad card and hands it back through a RecommendCallback, after a setup of
 * the ad, tracking and configuration services. init must run first, because it stores the context
 * and RecommendCardParam that every request reads. getRecommendView posts the load to the main
 * thread and schedules a timeout check after the request timeout. Both share a flag, so the caller
 * gets one result. The load then moves to a two-thread executor, checks the configured ad space,
 * frequency limit and template level, asks AdManager for ads, and builds a MediaAd view whose
 * style depends on the template level and the ad's subtype.
 */
package com.dorbebex.hosex.global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.room.k_2;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.hos_sdk_base.ipc.manager.HosCallClient;
import com.dorbebex.hosex.presentation.view.MediaAd;
import com.dorbebex.hosex.presentation.view.MediaAdBigCard;
import com.dorbebex.hosex.presentation.view.MediaAdBigCoverOrVideo;
import com.dorbebex.hosex.presentation.view.MediaAdLittleCover;
import com.dorbebex.hosex.utils.DeviceUtils;
import com.dorbebex.hosex.utils.Logger;

import space.AdSpace;

import ad.AdData;
import ad.AdRequestParams;
import ad.AdWrapper;

import repository.AdSpaceRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import manager.AdConfigManager;
import com.hihonor.osoperationsdk.manager.AdManager;
import manager.TrackManager;

import track.TrackManagerImpl;
import track.TrackerInitTask;

/**
 * A process-wide singleton, so every caller of getInstance shares the fields below.
 */
public class RecommendCardClient {
    private static final String TAG = "RecommendCardClient";

    /**
     * The shared AdManager.instance, which the constructor creates only if it does not exist yet.
     */
    private AdManager adManager;

    /**
     * The context given to init. Configuration lookups use it, while the card view is built with
     * the context passed to getRecommendView.
     */
    private Context mContext;

    /**
     * Set by init. Null means init has not run, which getRecommendView reports as error 1000.
     */
    private RecommendCardParam mRecommendCardParam;
    private static RecommendCardClient instance = null;

    /**
     * Seconds that release waits for running loads before forcing shutdown.
     */
    private static final long executorClosetimeOut = 60;

    private static final int MAX_CORE_POOL_SIZE = 2;

    private final ExecutorService executor;

    /**
     * Futures of submitted loads. The list is touched only from tasks posted to the main-thread
     * handler, where each new request cancels and replaces the earlier ones.
     */
    private List<Future<?>> futures;

    /**
     * Main-thread handler that runs each load start and its timeout check.
     */
    private final Handler mHandler;

    /**
     * Uses the same double-checked lock on AdManager.class as getInstance, so this client reuses
     * an existing AdManager.instance instead of replacing it.
     */
    private RecommendCardClient() {
        if (AdManager.instance == null) {
            synchronized (AdManager.class) {
                if (AdManager.instance == null) {
                    AdManager.instance = new AdManager();
                }
            }
        }
        adManager = AdManager.instance;
        executor = Executors.newFixedThreadPool(MAX_CORE_POOL_SIZE);
        futures = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static RecommendCardClient getInstance() {
        if (instance == null) {
            synchronized (RecommendCardClient.class) {
                if (instance == null) {
                    instance = new RecommendCardClient();
                }
            }
        }
        return instance;

    }

    /**
     * Timeout in milliseconds for one getRecommendView call: the param's value when positive, else
     * 15000. With the builder's default of 0, or before init, a request times out after 15 s,
     * while setAdRequestTimeout(5000) gives 5 s.
     */
    private Long getRequestTimeout() {
        if (mRecommendCardParam == null) {
            return 15 * 1000L;
        }
        long curTimeOut = mRecommendCardParam.getAdRequestTimeout();
        if (curTimeOut > 0) {
            return curTimeOut;
        }
        return 15 * 1000L;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 远端推荐卡片
     */
    public void getRecommendView(Context context, RecommendCallback<RecommendResult> callback) {
        // Fails at once, on the calling thread, with 1000 if init has not been called.
        if (mRecommendCardParam == null) {
            Logger.e(TAG, "sdk not initialized yet");
            callback.loadFail(1000);
            return;
        }
        // Shared by the load and timeout tasks. Whichever sets it first delivers the only
        // callback.
        AtomicBoolean isTaskFinish = new AtomicBoolean(false);
        Runnable getRecommendViewTask = () -> runGetRecommendView(callback, isTaskFinish, context);
        // Posted rather than run directly, so the load always starts on the main thread, which is
        // where futures is managed.
        mHandler.post(getRecommendViewTask);
        // 开启一个超时检测
        Runnable timeoutTask = () -> runTimeoutCheck(getRecommendViewTask, isTaskFinish, callback);
        // Scheduled together with the load, so the timeout counts from the request and not from
        // when the load task actually starts.
        mHandler.postDelayed(timeoutTask, getRequestTimeout());
    }


    /**
     * Wraps the caller's callback so that a result passes only if it wins the compareAndSet on
     * isTaskFinish. Results that arrive after the timeout fired, or a second call from the same
     * load, are dropped. A null callback drops every result.
     */
    private void runGetRecommendView(RecommendCallback callback, AtomicBoolean isTaskFinish, Context context) {
        remoteRecommendView(context, new RecommendCallback<RecommendResult>() {
            @Override
            public void loaded(RecommendResult data) {
                if (callback != null && isTaskFinish.compareAndSet(false, true)) {
                    callback.loaded(data);
                }
            }

            @Override
            public void loadFail(int errorCode) {
                if (callback != null && isTaskFinish.compareAndSet(false, true)) {
                    callback.loadFail(errorCode);
                }
            }
        });
    }

    /**
     * Runs on the main thread after the timeout. Removing the load task first covers a main thread
     * so busy that the load never started. An executor task that was already submitted keeps
     * running, but the flag drops its result. If nothing has answered yet, the caller gets 1004.
     */
    private void runTimeoutCheck(Runnable getRecommendViewTask, AtomicBoolean isTaskFinish, RecommendCallback callback) {
        mHandler.removeCallbacks(getRecommendViewTask);
        Logger.d(TAG, "getRecommendView isTaskFinish is" + isTaskFinish.get());
        // 已经返回结果，不需要处理超时操作
        if (!isTaskFinish.compareAndSet(false, true)) {
            return;
        }
        if (callback != null) {
            callback.loadFail(1004);
        }
    }


    /**
     * A repeat call with the same Context object (compared by reference) and an equal param
     * returns early. Any other call stores both and re-runs the ad SDK and configuration setup,
     * while the tracker part runs only once because of its own initialized flag.
     */
    public void init(Context context, RecommendCardParam param) {
        Logger.d(TAG, "init mContext:" + mContext + " context:" + context + " pkg name:" + context.getPackageName());
        if (mContext == context && param.equals(mRecommendCardParam)) {
            Logger.i(TAG, "sdk already has initialized");
            return;
        }
        mContext = context;
        mRecommendCardParam = param;
        HosCallClient.getInstance().initHosBase(context);

        // 初始化广告SDK，成功后通知等待中的监听者
        String adAppId = param.getAdAppId();
        String adAppKey = param.getAdAppKey();
        String weChatAppId = DeviceUtils.getWeChatAppId(context);
        // The app id and key come from the param. Any exception from the builder or from HnAds
        // init is logged, skips the listener notification below, and leaves adManager.initialized
        // unchanged.
        HnAdConfig.Builder builder = new HnAdConfig.Builder();
        try {
            builder.setAppId(adAppId);
            builder.setAppKey(adAppKey);
            builder.setSupportMultiProcess(true);
            builder.setWxOpenAppId(weChatAppId);
            HnAds.get().init(context, builder.build());
            // Marks the ad SDK as ready and runs the listeners that were queued on AdManager.
            // Clearing the list afterwards keeps each listener from firing again on a later init.
            adManager.initialized = Boolean.TRUE;
            ArrayList<AdManager.InitListener> initListeners = adManager.initListeners;
            try {
                for (AdManager.InitListener listener : initListeners) {
                    listener.onInitSuccess();
                }
                initListeners.clear();
            } catch (Exception e) {
                Logger.e("AdManager->", "notifyAdInitSuccess error");
            }
        } catch (Exception e) {
            Logger.e("AdManager", "initAdSdk error");
        }

        TrackManager trackManager = TrackManager.instance;
        boolean debug = param.isDebug();
        TrackManagerImpl trackManagerImpl = trackManager.impl;
        // The flag lives on the shared TrackManager.instance, so the tracker is set up at most
        // once, with the context and debug value of the first init that reaches this point.
        if (trackManagerImpl.initialized) {
            Logger.i("TrackManagerImpl->", "TrackerSDK has been initialized.");
        } else {
            trackManagerImpl.initialized = true;
            Logger.i("TrackManagerImpl->", "initTrackerSDK");
            // enableLog gets level 3 when debug is on and 4 otherwise.
            if (debug) {
                HiAnalyticTools.enableLog(context, 3);
            } else {
                HiAnalyticTools.enableLog(context, 4);
            }
            trackManagerImpl.packageName = context.getPackageName();
            try {
                // versionCode stays unset if the package lookup fails, and the error is only
                // logged.
                trackManagerImpl.versionCode = String.valueOf(context.getPackageManager()
                        .getPackageInfo(trackManagerImpl.packageName, 0).getLongVersionCode());
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("TrackManagerImpl->", "initTrackerSDK, get media packageInfo failed.");
            }
            // A fresh single-thread executor runs TrackerInitTask off the caller's thread, and
            // shutdown lets that one task finish before the thread is freed.
            ExecutorService trackerService = Executors.newSingleThreadExecutor();
            trackerService.submit(new TrackerInitTask(trackManagerImpl.tracker, context, debug));
            trackerService.shutdown();
        }

        // Unlike the tracker setup, this runs on every init that passes the early return. The k_2
        // task gets the config manager, the context, 2 and the param's area code, and runs on
        // another one-off executor.
        AdConfigManager configManager = AdConfigManager.getInstance();
        String areaCode = mRecommendCardParam.getAreaCode();
        ExecutorService configService = Executors.newSingleThreadExecutor();
        configService.submit(new k_2(configManager, context, 2, areaCode));
        configService.shutdown();
    }


    /**
     * Cancels every earlier load with interruption and clears the list, so only the newest request
     * stays active. A load cancelled before it starts never runs and never calls back, so its own
     * timeout reports 1004. If submit throws, for example after release has shut the executor
     * down, the error is only logged and the timeout again supplies 1004.
     */
    private void remoteRecommendView(Context context, RecommendCallback<RecommendResult> callback) {
        try {
            futures.forEach(future -> future.cancel(true));
            futures.clear();
            futures.add(executor.submit(() -> runRemoteRecommendView(callback, context)));
        } catch (Exception e) {
            Logger.e(TAG, "Crash occurred while obtaining advertisements");
        }
    }

    /**
     * Runs on the executor. The checks run in this order, each failing with its own code and
     * report value: no ad spaces gives 1001 with "1", no ad unit id on the first space gives 1002
     * with "2", a show count at the frequency limit gives 1006 with "0", and an unsupported
     * template level gives 1003 with "3". Only the first ad space is requested.
     */
    private void runRemoteRecommendView(RecommendCallback<RecommendResult> callback, Context context) {
        try {
            // Thread.interrupted also clears the interrupt flag. A load interrupted by a newer
            // request before this check exits without calling back.
            if (!Thread.interrupted()) {
                AdConfigManager configManager = AdConfigManager.getInstance();
                Context appContext = mContext;
                String areaCode = mRecommendCardParam.getAreaCode();
                List<AdSpace> spaceList;
                try {
                    // A repository that throws is treated like one that returns no spaces.
                    spaceList = AdSpaceRepository.getInstance().getSpaceList(appContext, areaCode);
                } catch (Exception e) {
                    Logger.e("ConfigManager->", "getSpaceList error:" + e.getMessage());
                    spaceList = null;
                }
                if (spaceList == null || spaceList.isEmpty()) {
                    Logger.e(TAG, "getRecommendView spaceList is null");
                    callback.loadFail(1001);
                    TrackManager.instance.reportRequestFail("1", spaceList);
                    return;
                }
                AdSpace oneSpace = spaceList.get(0);
                ArrayList<AdSpace> requestSpaces = new ArrayList<>();
                requestSpaces.add(oneSpace);
                String adUnitId = oneSpace.getAdUnitId();
                if (adUnitId == null || adUnitId.isEmpty()) {
                    Logger.e(TAG, "getRecommendView adUnitId is null");
                    callback.loadFail(1002);
                    TrackManager.instance.reportRequestFail("2", spaceList);
                    return;
                }
                // 频控：-1 表示不限制
                if (-1 != configManager.getFrequencyLimit(mContext, mRecommendCardParam.getAreaCode())) {
                    int frequencyLimit = configManager.getFrequencyLimit(mContext, mRecommendCardParam.getAreaCode());
                    if (configManager.getShowCount(mContext) >= frequencyLimit) {
                        Logger.e(TAG, "getRecommendView frequencyControl");
                        callback.loadFail(1006);
                        TrackManager.instance.reportRequestFail("0", spaceList);
                        return;
                    }
                }
                double level = configManager.getTemplateLevel(mContext, mRecommendCardParam.getAreaCode());
                // Only levels 1.0, 1.1, 2.0 and 3.0 have a card style below. The comparison is
                // exact on doubles, so the config must yield those values exactly.
                if (level != 1.0 && level != 1.1 && level != 2.0 && level != 3.0) {
                    Logger.e(TAG, "getRecommendView level:" + level + " isIllegal");
                    callback.loadFail(1003);
                    TrackManager.instance.reportRequestFail("3", spaceList);
                    return;
                }
                String requestAreaCode = mRecommendCardParam.getAreaCode();
                // Each request gets a fresh random UUID as its request id.
                String requestId = UUID.randomUUID().toString();
                AdRequestParams requestParams = new AdRequestParams();
                requestParams.areaCode = requestAreaCode;
                requestParams.requestId = requestId;
                // Any failure from loadAds becomes 1004, and so do an empty ad list and a first ad
                // without adData. Only the first ad is used.
                adManager.loadAds(adUnitId, requestSpaces, requestParams, new RecommendCallback<ArrayList<AdWrapper>>() {
                    @Override
                    public void loaded(ArrayList<AdWrapper> adList) {
                        Logger.d(TAG, "getRecommendView result size :" + adList.size() + ";;"
                                + oneSpace.getLocation().getIndex());
                        if (adList.isEmpty()) {
                            callback.loadFail(1004);
                            return;
                        }
                        AdData adData = adList.get(0).adData;
                        if (adData == null) {
                            callback.loadFail(1004);
                            return;
                        }
                        MediaAd mediaAd;
                        // The view is built with the caller's context, so a null context leads to
                        // 1005.
                        if (context != null) {
                            Logger.d("AdViewFactory", "createAdView calendarAdTemplateLevel " + level);
                            if (level != 1.0 && level != 1.1 && level != 2.0 && level != 3.0) {
                                Logger.d("AdViewFactory", "createAdView calendarAdTemplateLevel invalid");
                                mediaAd = null;
                            } else {
                                BaseExpressAd expressAd = adData.expressAd;
                                Logger.d("AdViewFactory", "getAdType: level " + level + " subType " + expressAd.getSubType());
                                // 根据模板等级与广告子类型选择卡片样式
                                int adType;
                                // Traced mapping: at level 3.0, subtype 4 gives 3
                                // (MediaAdBigCard). At level 2.0, subtype 4 gives 2
                                // (MediaAdBigCoverOrVideo). At every level, subtype 5 or 10 gives
                                // 1 (MediaAdLittleCover), except at level 1.1 where promotion
                                // purpose 0 or 2 gives 11 (MediaAdLittleCover with true). For
                                // example, level 1.1 with subtype 10 and purpose 2 gives 11. Any
                                // other pairing gives 0, which builds no view.
                                if (level == 3.0) {
                                    if (expressAd.getSubType() == 4) {
                                        adType = 3;
                                    } else if (expressAd.getSubType() != 5 && expressAd.getSubType() != 10) {
                                        adType = 0;
                                    } else {
                                        adType = 1;
                                    }
                                } else if (level == 2.0) {
                                    if (expressAd.getSubType() == 4) {
                                        adType = 2;
                                    } else if (expressAd.getSubType() != 5 && expressAd.getSubType() != 10) {
                                        adType = 0;
                                    } else {
                                        adType = 1;
                                    }
                                } else if (level == 1.1) {
                                    if (expressAd.getSubType() != 5 && expressAd.getSubType() != 10) {
                                        adType = 0;
                                    } else if (expressAd.getPromotionPurpose() == 0 || expressAd.getPromotionPurpose() == 2) {
                                        adType = 11;
                                    } else {
                                        adType = 1;
                                    }
                                } else if (level != 1.0 || expressAd.getSubType() != 5 && expressAd.getSubType() != 10) {
                                    adType = 0;
                                } else {
                                    adType = 1;
                                }
                                Logger.i("AdViewFactory", "createAdView adType " + adType);
                                if (adType == 1) {
                                    mediaAd = new MediaAdLittleCover(context, adData, false);
                                } else if (adType == 2) {
                                    mediaAd = new MediaAdBigCoverOrVideo(context, adData);
                                } else if (adType == 3) {
                                    mediaAd = new MediaAdBigCard(context, adData);
                                } else if (adType == 11) {
                                    mediaAd = new MediaAdLittleCover(context, adData, true);
                                } else {
                                    Logger.d("AdViewFactory", "createAdView unknown adType");
                                    mediaAd = null;
                                }
                            }
                        } else {
                            Logger.d("AdViewFactory", "context or data is null");
                            mediaAd = null;
                        }
                        // A result is returned only when the MediaAd has a content view. Otherwise
                        // the caller gets 1005, which includes adType 0 and a null context.
                        if (mediaAd != null && mediaAd.getContentView() != null) {
                            Logger.d(TAG, "getRecommendView locIndex :" + oneSpace.getLocation().getIndex());
                            // locIndex comes from the location of the first ad space.
                            callback.loaded(new RecommendResult(mediaAd, oneSpace.getLocation().getIndex()));
                            return;
                        }
                        callback.loadFail(1005);
                    }

                    @Override
                    public void loadFail(int errorCode) {
                        callback.loadFail(1004);
                    }
                });
            }
        } catch (Exception e) {
            // An exception anywhere in the load is logged without a callback, so the caller hears
            // only the timeout's 1004.
            Logger.e(TAG, "Crash occurred while obtaining advertisements");
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Blocks the calling thread for up to 60 seconds while running loads finish, then
        // interrupts whatever is left. The executor is final and is not recreated, so later
        // getRecommendView calls reach only the logged submit failure and their timeouts.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(executorClosetimeOut, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    /**
     * Delegates to HosCallClient, the counterpart of the initHosBase call in init.
     */
    public void unBindService() {
        HosCallClient.getInstance().unBindService();
    }
}

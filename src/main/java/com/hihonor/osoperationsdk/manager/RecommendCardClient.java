/*
 * Serves recommendation-card ad views to callers through one shared client that init fills with a
 * context and parameters before it starts the tracker and ad SDKs. getRecommendView accepts only
 * the calendar package: it downloads space config, then checks the space list and frequency.
 * getRecommendViewOs builds a space from caller JSON. Both paths reach getView, which posts a
 * ViewLoadTask and a timeout runnable on the main looper that share one AtomicBoolean, so only the
 * first of load outcome or timeout reaches the callback. The load itself runs on a two-thread
 * pool, where the ad unit id and template level are checked, AdManager is queried and
 * AdViewFactory builds the view.
 */
package com.hihonor.osoperationsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hihonor.osoperationsdk.common.AdcalendarAdTemplateLevel;
import com.hihonor.osoperationsdk.common.Constant;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.AdRequestCallBackInfo;
import com.hihonor.osoperationsdk.info.AdRequestInfo;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.info.RecallSourceInfoJson;
import com.hihonor.osoperationsdk.info.RecommendCardParam;
import com.hihonor.osoperationsdk.info.RecommendResult;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.info.SpecInfoJson;
import com.hihonor.osoperationsdk.listener.RecommendCallback;
import com.hihonor.osoperationsdk.manager.factory.AdViewFactory;
import com.hihonor.osoperationsdk.view.MediaAd;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The type Recommend card client.
 */
public class RecommendCardClient {
    private static final String TAG = "RecommendCardClient";
    /**
     * Size of the fixed pool that runs ad fetches off the main thread.
     */
    private static final int MAX_CORE_POOL_SIZE = 2;
    /**
     * Seconds release waits for running fetches before forcing shutdownNow.
     */
    private static final long executorClosetimeOut = 60L;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built client.
     */
    private static volatile RecommendCardClient instance;
    private Context mContext;

    private AdManager adManager;
    private final ExecutorService executor;

    private RecommendCardParam mRecommendCardParam;
    /**
     * Bound to the main looper, so view-load tasks and timeouts are posted to the main thread.
     */
    private final Handler mHandler;
    /**
     * After each submit this holds only the latest fetch; older ones are cancelled first in
     * remoteFetchAdDataAsyncView.
     */
    private List<Future<?>> futures;

    private RecommendCardClient() {
        adManager = AdManager.getInstance();
        executor = Executors.newFixedThreadPool(MAX_CORE_POOL_SIZE);
        futures = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Gets instance with singleton pattern.
     *
     * @return the instance
     */
    public static RecommendCardClient getInstance() {
        // First check skips the lock once the client exists; the second, under the lock, stops two
        // threads that both saw null from each creating a client.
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
     * Initialize the RecommendCardClient instance.
     * This method must be called before any other client operations to ensure proper SDK initialization.
     *
     * @param context the Android application context; a null context leaves the client uninitialized
     * @param recommendCardParam the configuration parameters
     */
    public void init(Context context, RecommendCardParam recommendCardParam) {
        // A null context leaves any earlier context and parameters as they were.
        if (context == null) {
            LogUtils.e(TAG, "init-> context is null Failure");
            return;
        }
        LogUtils.i(TAG, "init mContext:" + mContext + " context:" + context + " pkg name:" + context.getPackageName());
        // Context and parameters are stored before the SDKs start, because every request method
        // checks both and fails with 1000 while either is missing.
        this.mContext = context;
        mRecommendCardParam = recommendCardParam;
        TrackerManager.getInstance().initTrackerSDK(context, mRecommendCardParam.isDebug());
        adManager.initAdSdk(context, recommendCardParam);
    }

    /**
     * Delay in milliseconds for the timeout posted by getView; a missing configuration or a value
     * of zero or less falls back to Constant.DEFAULT_TIME_OUT, while for example 3000 gives a
     * three-second limit.
     */
    private Long getRequestTimeout() {
        if (mRecommendCardParam == null) {
            return Constant.DEFAULT_TIME_OUT;
        }
        final long mTimeout = mRecommendCardParam.getAdRequestTimeout();
        if (mTimeout <= 0) {
            return Constant.DEFAULT_TIME_OUT;
        }
        return mTimeout;
    }

    /**
     * Unbinds the service. Currently does nothing.
     */
    public void unBindService() {
    }

    /**
     * Returns the context passed to init.
     *
     * @return the current application Context, or null if the context hasn't been initialized
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Runs after the space config download succeeds and applies the calendar checks in order:
     * initialization, a non-empty space list, then frequency.
     */
    private void getCalendarAdData(Context context, int renderType, RecommendCallback<RecommendResult> callback) {
        if (context == null || mRecommendCardParam == null) {
            LogUtils.i(TAG, "getCalendarAdData-> sdk not initialized yet");
            callback.loadFail(1000);
            return;
        }

        List<SpaceInfoJson> spaceList = ConfigDownloadManager.getInstance().getSpaceList(context, mRecommendCardParam.getAreaCode());
        if (spaceList == null || spaceList.isEmpty()) {
            LogUtils.e(TAG, "getRecommendView spaceList is null");
            callback.loadFail(1001);
            TrackerManager.getInstance().trackerEventNotSend("1", spaceList);
            return;
        }
        LogUtils.e(TAG, "getRecommendView spaceList size:" + spaceList.size());
        // Only the first configured space is requested; any further entries are ignored.
        SpaceInfoJson spaceInfo = spaceList.get(0);

        final long dailyMaxTime =
                ConfigDownloadManager.getInstance().getDailyMaxTime(context, mRecommendCardParam.getAreaCode());
        boolean isFrequency = false;
        // A daily max of -1 passes without calling frequencyControl, because the ||
        // short-circuits; otherwise frequencyControl alone decides.
        if (-1 == dailyMaxTime || ConfigDownloadManager.getInstance()
                .frequencyControl(context, mRecommendCardParam.getAreaCode())) {
            isFrequency = true;
        }
        if (!isFrequency) {
            LogUtils.e(TAG, "getRecommendView frequencyControl");
            callback.loadFail(1006);
            TrackerManager.getInstance().trackerEventNotSend("0", spaceList);
            return;
        }

        getView(context, true, renderType, spaceInfo, callback);
    }

    /**
     * Gets recommend view
     *
     * @param context the context
     * @param renderType the render type
     * @param callback the callback
     */
    public void getRecommendView(Context context, int renderType, RecommendCallback<RecommendResult> callback) {
        LogUtils.i(TAG, "getRecommendView-> start....");
        try {
            if (context == null || mRecommendCardParam == null) {
                LogUtils.i(TAG, "getRecommendView-> sdk not initialized yet");
                callback.loadFail(1000);
                return;
            }

            // Any package other than the calendar is refused with 1007 before a download starts.
            if (!"com.hihonor.calendar".equals(context.getPackageName())) {
                LogUtils.i(TAG, "getRecommendView-> context.getPackageName() is not calendar");
                callback.loadFail(1007);
                return;
            }

            // The download is asynchronous; on success the space list is read back from
            // ConfigDownloadManager in getCalendarAdData, while a failure reports 1001.
            ConfigDownloadManager.getInstance()
                    .downloadSpaceData(context, mRecommendCardParam.getAreaCode(), mRecommendCardParam.isDebug(),
                            new RecommendCallback<Integer>() {
                                @Override
                                public void loaded(Integer level) {
                                    LogUtils.i(TAG, "getRecommendView-> downloadSpaceData loaded success");
                                    getCalendarAdData(context, renderType, callback);
                                }

                                @Override
                                public void loadFail(int errorCode) {
                                    LogUtils.i(TAG, "getRecommendView-> downloadSpaceData loadFail");
                                    callback.loadFail(1001);
                                    TrackerManager.getInstance().trackerEventNotSend("1", null);
                                }
                            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getRecommendView Crash  e:" + e);
        }
    }

    /**
     * Gets recommend view os
     *
     * @param context the context
     * @param renderType the render type
     * @param adUnitId the ad unit id
     * @param recallSourceInfoJson the recall source info json
     * @param specInfoJson the spec info json
     * @param callback the callback
     */
    public void getRecommendViewOs(Context context, int renderType, String adUnitId, String recallSourceInfoJson,
                                   String specInfoJson, RecommendCallback<RecommendResult> callback) {
        if (context == null || mRecommendCardParam == null) {
            LogUtils.e(TAG, "getRecommendViewOs-> sdk not initialized yet");
            callback.loadFail(1000);
            return;
        }
        try {
            // Gson returns null for null or empty input, which the checks below turn into 1001;
            // malformed JSON throws and is reported as 1001 by the catch.
            Gson gson = new Gson();
            final RecallSourceInfoJson recallSourceInfo =
                    gson.fromJson(recallSourceInfoJson, RecallSourceInfoJson.class);
            if (recallSourceInfo == null) {
                LogUtils.e(TAG, "getRecommendViewOs->  RecallSourceInfoJson is null");
                callback.loadFail(1001);
                return;
            }
            final SpecInfoJson specInfo = gson.fromJson(specInfoJson, SpecInfoJson.class);
            if (specInfo == null) {
                LogUtils.e(TAG, "getRecommendViewOs->  specInfo is null");
                callback.loadFail(1001);
                return;
            }
            // The caller's ad unit id, spec and recall source stand in for the downloaded space
            // the calendar path would use.
            SpaceInfoJson spaceInfoJson = new SpaceInfoJson(adUnitId, null, specInfo, 0,  null, recallSourceInfo);
            getView(context, false, renderType, spaceInfoJson, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "getRecommendViewOs Crash occurred while obtaining advertisements");
            callback.loadFail(1001);
        }
    }

    private void getView(Context context, boolean isCalendar, int renderType, SpaceInfoJson spaceInfoJson,
                         RecommendCallback<RecommendResult> callback) {
        LogUtils.i(TAG, "getView-> start isCalendar " + isCalendar + " renderType " + renderType);
        // Shared by the load task and the timeout; whichever first flips it from false to true
        // owns the callback.
        AtomicBoolean isTaskFinish = new AtomicBoolean(false);
        ViewLoadTask mViewLoadTask =
                new ViewLoadTask(this, callback, isCalendar, context, isTaskFinish, renderType, spaceInfoJson);
        mHandler.post(mViewLoadTask);

        // Removing the posted task stops the load if it has not started; if the load already
        // delivered, the compareAndSet fails and no 1004 follows.
        Runnable mRunnable = () -> {
            mHandler.removeCallbacks(mViewLoadTask);
            LogUtils.d(TAG, "getRecommendView isTaskFinish is" + isTaskFinish.get());
            if (!isTaskFinish.compareAndSet(false, true)) {
                return;
            }
            if (callback != null) {
                callback.loadFail(1004);
            }
        };
        mHandler.postDelayed(mRunnable, getRequestTimeout());
    }

    /**
     * Runs the view load for the given client; used by {@link ViewLoadTask}.
     *
     * @param client the client
     * @param callback the callback
     * @param isCalendar whether the request comes from the calendar
     * @param context the context
     * @param isTaskFinish set once the callback has been served
     * @param renderType the render type
     * @param spaceInfoJson the space info
     */
    public static void invokeGetView(RecommendCardClient client, RecommendCallback callback, boolean isCalendar,
                                     Context context, AtomicBoolean isTaskFinish, int renderType,
                                     SpaceInfoJson spaceInfoJson) {
        // Entry point for ViewLoadTask, which runs on the main looper, so loadView and the futures
        // list are touched on that thread when reached this way.
        client.loadView(callback, isCalendar, context, isTaskFinish, renderType, spaceInfoJson);
    }

    private void loadView(RecommendCallback callback, boolean isCalendar, Context context, AtomicBoolean isTaskFinish,
                          int renderType, SpaceInfoJson spaceInfoJson) {
        remoteFetchAdDataAsyncView(context, isCalendar, renderType, spaceInfoJson, new RecommendCallback<RecommendResult>() {
            @Override
            public void loaded(RecommendResult recommendResult) {
                // Returning here leaves the flag unset, so the pending timeout later reports 1004
                // instead.
                if (callback == null || mRecommendCardParam == null || recommendResult == null) {
                    return;
                }

                // Only calendar requests get the ops JSON from config attached before delivery.
                if (isCalendar) {
                    String opsJson = ConfigDownloadManager.getInstance()
                            .getCalenderOpsData(context, mRecommendCardParam.getAreaCode());
                    recommendResult.setOpsJson(opsJson);
                }
                // Delivered only if the timeout has not already claimed the request.
                if (isTaskFinish.compareAndSet(false, true)) {
                    callback.loaded(recommendResult);
                }
            }

            @Override
            public void loadFail(int errorCode) {
                // Failures pass their error code through only if the timeout has not already
                // fired.
                if (callback != null && isTaskFinish.compareAndSet(false, true)) {
                    callback.loadFail(errorCode);
                }
            }
        });
    }

    private void remoteFetchAdDataAsyncView(Context context, boolean isCalendar, int renderType, SpaceInfoJson oneSpace,
                                            RecommendCallback<RecommendResult> callback) {
        try {
            // Cancelling with interruption keeps at most one fetch live; a newer request
            // supersedes any still pending, and the superseded one usually ends through its own
            // timeout.
            futures.forEach(future -> future.cancel(true));
            futures.clear();

            // After release has shut the executor down, submit throws RejectedExecutionException,
            // the outer catch only logs it, and the request ends through its 1004 timeout.
            Future<?> requestFuture = executor.submit(() -> {
                try {
                    // Interrupted() also clears the flag; a fetch cancelled after it started but
                    // before this point exits without calling back.
                    if (Thread.interrupted()) {
                        return;
                    }
                    if (oneSpace == null) {
                        LogUtils.e(TAG, "remoteFetchAdDataAsyncView oneSpace is null");
                        callback.loadFail(1001);
                        return;
                    }
                    ArrayList<SpaceInfoJson> spaceList = new ArrayList<>();
                    spaceList.add(oneSpace);

                    String adUnitId = oneSpace.getAdUnitId();
                    LogUtils.e(TAG, "remoteFetchAdDataAsyncView adUnitId = " + adUnitId);
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        LogUtils.e(TAG, "remoteFetchAdDataAsyncView adUnitId is null");
                        callback.loadFail(1002);
                        return;
                    }
                    double level;
                    // Calendar requests take the template level from downloaded config; OS
                    // requests use the spec type given in the caller's JSON.
                    if (isCalendar) {
                        level = ConfigDownloadManager.getInstance()
                                .getTemplateLevel(mContext, mRecommendCardParam.getAreaCode());
                    } else {
                        level = oneSpace.getSpecInfo().getSpecType();
                        if (level == -1.0) {
                            level = -1.0;
                        }
                    }

                    // Levels that AdcalendarAdTemplateLevel rejects end with 1003 before any
                    // network request is built.
                    if (!AdcalendarAdTemplateLevel.isLegalLevel(level)) {
                        LogUtils.e(TAG, "remoteFetchAdDataAsyncView level:" + level + " isIllegal");
                        callback.loadFail(1003);
                        return;
                    }

                    // A fresh UUID per request keeps each fetch distinct in tracking.
                    String requestId = UUID.randomUUID().toString();
                    // The spec type as text, for example 2.0 becomes "2.0".
                    String minAdUnitid = String.valueOf(oneSpace.getSpecInfo().getSpecType());
                    final AdRequestInfo mRequestInfo =
                            new AdRequestInfo(mRecommendCardParam.getAreaCode(), requestId, renderType, level, minAdUnitid);
                    // Copied into a variable that is never reassigned so the anonymous callback
                    // below can capture it; level itself is reassigned above.
                    double finalLevel = level;
                    adManager.fetchAdDataAsync(adUnitId, spaceList, mRequestInfo, null, new RecommendCallback<ArrayList<AdRequestCallBackInfo>>() {
                        @Override
                        public void loaded(ArrayList<AdRequestCallBackInfo> result) {
                            LogUtils.d(TAG, "remoteFetchAdDataAsyncView result size :" + result.size());
                            // Only the first returned entry is rendered; an empty list or missing
                            // media data reports 1004.
                            if (result.isEmpty()) {
                                callback.loadFail(1004);
                                return;
                            }
                            MediaAdData mediaAdData = result.get(0).getMediaAdData();
                            if (mediaAdData == null) {
                                callback.loadFail(1004);
                                return;
                            }
                            MediaAd mediaAd = AdViewFactory.createAdView(context, mediaAdData, finalLevel);
                            // A factory result without a content view counts as unrenderable and
                            // reports 1005.
                            if (mediaAd == null || mediaAd.getContentView() == null) {
                                callback.loadFail(1005);
                                return;
                            }
                            callback.loaded(new RecommendResult(mediaAd, null));
                        }

                        @Override
                        public void loadFail(int errorCode) {
                            // Every fetch error code is mapped to 1004, the same code the timeout
                            // uses.
                            callback.loadFail(1004);
                        }
                    }, true);
                } catch (Exception e) {
                    // Exceptions inside the task are only logged; the caller then hears from the
                    // timeout.
                    LogUtils.e(TAG, "remoteFetchAdDataAsyncView Crash e:" + e);
                }
            });
            futures.add(requestFuture);
        } catch (Exception e) {
            LogUtils.e(TAG, "remoteFetchAdDataAsyncView Crash advertisements e:" + e);
        }
    }

    /**
     * Cancels future.
     *
     * @param future the future
     */
    public static void cancelFuture(Future future) {
        // Passing true interrupts the fetch thread if the task is already running.
        future.cancel(true);
    }

    /**
     * Release.
     */
    public void release() {
        // Blocks the caller up to executorClosetimeOut seconds; the executor is final and never
        // recreated, so fetches cannot run after this.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(executorClosetimeOut, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }
}

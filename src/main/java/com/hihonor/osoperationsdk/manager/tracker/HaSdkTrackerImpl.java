/*
 * Sends tracking events to a HiAnalytics instance that is built asynchronously. initSdk runs on a
 * one-off worker thread that reads the collect URL from an asset and creates or refreshes the
 * instance under a fixed tag. The worker then flips isInit and replays the events trackEvent
 * queued while isInit was false. After init, trackEvent forwards valid events straight to the
 * instance and restarts a 20-second main-thread timer, so a report is pushed only once tracking
 * has been idle that long. isInit and the queue share one lock to hand events over between the two
 * paths.
 */
package com.hihonor.osoperationsdk.manager.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.listener.contract.ISdkTracker;
import com.hihonor.osoperationsdk.utils.FileUtils;
import com.hihonor.osoperationsdk.utils.HonorOaidUtils;
import com.hihonor.osoperationsdk.utils.JsonUtil;
import com.hihonor.osoperationsdk.utils.TrackerUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HaSdkTrackerImpl.
 */
public class HaSdkTrackerImpl implements ISdkTracker {
    private static final String TAG = "HaSdkTrackerImpl->";
    private static final String HONOR_OPERATION_TAG = "honor_os_operation_tag";
    private static final String HONOR_OS_OPERATION_SDK_APPID = "com.hihonor.osoperationsdk";
    /**
     * Idle delay in milliseconds before pending events are reported; each tracked event pushes it
     * back.
     */
    private static final Long REPORT_TIME_INTERVAL = 20000L;
    private static final int MSG_REPORT_TIME = 1;
    /**
     * Read and written only while holding the unInitTaskQueue lock.
     */
    private boolean isInit = false;
    private HiAnalyticsInstance mHiAnalyticsInstance;
    /**
     * Holds events tracked before initSdk's worker finished; that worker drains it once, in
     * arrival order.
     */
    private final Queue<HaTrackEventTask> unInitTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Reports the collected events on a background thread once no event was tracked for a while.
     */
    private final Handler mReportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REPORT_TIME) {
                LogUtils.d(TAG, "ReportHandler run");
                // Reporting runs on a fresh thread rather than the main thread, and data types 0
                // and 1 are both flushed. The null check skips the report when creating the
                // instance failed.
                new Thread(() -> {
                    if (mHiAnalyticsInstance != null) {
                        mHiAnalyticsInstance.onReportNew(0);
                        mHiAnalyticsInstance.onReportNew(1);
                    }
                }).start();
            }
        }
    };

    private static String getServiceUrl(Context context, boolean isDebug) {
        // Reads server_address.json from the app assets and picks the debug or release entry; a
        // missing key yields null as the collect URL.
        Map<String, String> publishResponseMap =
                JsonUtil.jsonToMap(FileUtils.readAssetFile(context, "server_address.json"));
        String baseUrl;
        if (isDebug) {
            baseUrl = publishResponseMap.get("base_url_debug");
        } else {
            baseUrl = publishResponseMap.get("base_url_release");
        }
        LogUtils.i(TAG, "getLocalBaseUrl. baseUrl = " + baseUrl);
        return baseUrl;
    }

    @Override
    public void initSdk(Context context, boolean isDebug) {
        // Each call makes a new single-thread executor; the shutdown below lets the submitted task
        // finish and then releases the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(() -> {
            String collectURL = getServiceUrl(context, isDebug);
            String honorOAid = HonorOaidUtils.getHonorOaid(context);
            if (isDebug) {
                LogUtils.i(TAG, "init_sdk_getHonorOAid: " + honorOAid);
            }
            HiAnalyticsConfig operationConfig = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectURL).setEnableUDID(false).setHonorOAID(honorOAid).build();

            HiAnalyticsConfig maintConfig = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectURL).setEnableUDID(false).setHonorOAID(honorOAid).build();
            try {
                // If an instance with this tag is already registered, refresh reuses it with the
                // new configs instead of creating a second one.
                if (HiAnalyticsManager.getInitFlag(HONOR_OPERATION_TAG)) {
                    mHiAnalyticsInstance = new HiAnalyticsInstance.Builder(context)
                            .setOperConf(operationConfig)
                            .setAppId(HONOR_OS_OPERATION_SDK_APPID)
                            .setMaintConf(maintConfig).refresh(HONOR_OPERATION_TAG);
                    LogUtils.i(TAG, "initsdk_refresh()");
                } else {
                    mHiAnalyticsInstance = new HiAnalyticsInstance.Builder(context)
                            .setOperConf(operationConfig)
                            .setAppId(HONOR_OS_OPERATION_SDK_APPID)
                            .setMaintConf(maintConfig).create(HONOR_OPERATION_TAG);
                    LogUtils.i(TAG, "initsdk_create()");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "mHiAnalyticsInstance Exception: " + e.getMessage());
            }
            // The flag flips under the same lock trackEvent uses. So every event either lands in
            // the queue before this point and is drained below, or sees isInit true and skips the
            // queue. The flag is set even when creation threw; queued events then reach trackEvent
            // with a null instance and are dropped.
            synchronized (unInitTaskQueue) {
                isInit = true;
            }
            try {
                while (unInitTaskQueue.size() > 0) {
                    HaTrackEventTask task = unInitTaskQueue.poll();
                    if (task != null) {
                        // Replays through trackEvent, which now skips the queue because isInit is
                        // true.
                        task.doWork();
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "HaTrackEventTask Exception: " + e.getMessage());
            }
        });
        executorService.shutdown();
    }

    @Override
    public void trackEvent(int dataType, String eventId, LinkedHashMap<String, String> map) {
        synchronized (unInitTaskQueue) {
            if (!isInit) {
                unInitTaskQueue.add(new HaTrackEventTask(dataType, eventId, map, this));
                LogUtils.i(TAG, "trackEventCache eventId= " + eventId);
                return;
            }
        }
        if (mHiAnalyticsInstance == null) {
            return;
        }

        // Events that fail TrackerUtil's checks are dropped silently and do not restart the report
        // timer.
        if (TrackerUtil.checkOnEvent(eventId) && TrackerUtil.checkMap(map)) {
            LogUtils.d(TAG, "trackEvent, eventId= "
                    + eventId + ", map= " + map);
            mHiAnalyticsInstance.onEventNew(dataType, eventId, map);

            // Removing before re-posting keeps at most one pending report. Example: events at 0 s
            // and 15 s give a single report at 35 s.
            mReportHandler.removeMessages(MSG_REPORT_TIME);
            mReportHandler.sendEmptyMessageDelayed(MSG_REPORT_TIME, REPORT_TIME_INTERVAL);
        }
    }
}

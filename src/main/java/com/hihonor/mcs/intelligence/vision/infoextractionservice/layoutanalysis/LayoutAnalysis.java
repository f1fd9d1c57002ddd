/*
 * Client entry point for layout analysis. It checks plugin metadata for the needed engine,
 * connects to a vision service through VisionManagerClient, and runs detection on a bitmap through
 * a LayoutAnalysisDetector. init stores the application context and configuration, starts the
 * connection and creates the detector. The listener then sets isConnected, counts down the latch,
 * and prepares or releases the detector as the service connects or drops. Each detection call
 * first checks the image and the detector. checkDetectCondition then reconnects if needed and
 * waits up to WAIT_TIME for the listener. close releases the detector and disconnects. The static
 * methods read only metadata and never touch instance state.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hihonor.zalmeren.vision.common.EngineInfo;
import com.hihonor.zalmeren.vision.common.EngineListener;
import com.hihonor.zalmeren.vision.common.PluginMetaDataUtil;
import com.hihonor.zalmeren.vision.common.SupportStatus;
import com.hihonor.zalmeren.vision.common.TaskCallback;
import com.hihonor.zalmeren.vision.common.VisionConstants;
import com.hihonor.zalmeren.vision.internal.VisionManagerClient;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;
import config.EngineConfiguration;
import app.image.ImageHolder;
import engine.log.EngineLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 版面分析接口类
 */
@Keep
public class LayoutAnalysis {
    /**
     * Milliseconds that checkDetectCondition waits for a connection callback before giving up with
     * 500.
     */
    private static final int WAIT_TIME = 500;

    private static final String TAG = "LayoutAnalysis";

    /**
     * String.split takes a regex, so the pipe is escaped. An unescaped | would split between every
     * character.
     */
    private static final String FIRST_SEPARATOR = "\\|";

    private static final String SECOND_SEPARATOR = ":";

    /**
     * Index of the third colon-separated field in each engine entry, which holds the engine name.
     */
    private static final int ARRAY_INDEX_TWO = 2;

    private static final String BASE_PLUGIN_LAYOUT_ANALYSIS = "LayoutAnalysisEngine";

    private static final String BASE_PLUGIN_VISION_LAYOUT = "VisionLayoutEngine";

    private static final String ENGINE_INFO_KEY = "config_engine_info";

    private static final String VERSION = "1.0.0.0";

    /**
     * initVisionClient replaces this latch before each connect. Either listener path counts it
     * down, so a thread waiting in checkDetectCondition wakes early.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * volatile so that a flag set by the listener is seen by threads calling the detection
     * methods.
     */
    private volatile boolean isConnected = false;

    private final Object lock = new Object();
    private Context context;

    private VisionManagerClient visionClient;

    /**
     * volatile because initLayoutAnalysisDetect uses double-checked locking. The detection methods
     * copy it into a local first, so a concurrent close setting it to null cannot change the
     * reference partway through a call.
     */
    private volatile LayoutAnalysisDetector layoutAnalysisDetect;

    private EngineConfiguration configuration;

    LayoutAnalysis() {
    }

    /**
     * VisionManagerPlugin reports a connected service through onReleased and a lost or failed bind
     * through onPrepared, as VisionCallback reads them.
     */
    private final EngineListener mVisionServiceCallback =
            new EngineListener() {
                @Override
                public void onReleased() {
                    onServiceConnected();
                }

                // A waiter woken by this countDown sees isConnected false and returns 500. The
                // detector is released but not set to null, so the next connect callback prepares
                // the same object again.
                public void onServiceDisconnected() {
                    isConnected = false;
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    if (layoutAnalysisDetect != null) {
                        layoutAnalysisDetect.release();
                    }
                    EngineLog.logInfo(TAG, "onServiceDisconnect");
                }

                @Override
                public void onPrepared() {
                    onServiceDisconnected();
                }

                // isConnected is set before countDown, so the woken waiter sees true. The detector
                // is created here if it is null, then prepared.
                public void onServiceConnected() {
                    EngineLog.logInfo(TAG, "connect success");
                    isConnected = true;
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    initLayoutAnalysisDetect();
                    if (layoutAnalysisDetect != null) {
                        layoutAnalysisDetect.prepare();
                    }
                }
            };

    /**
     * Returns 0 or 500. The boolean from connect is not consulted, and only isConnected after the
     * wait decides the outcome. Example: if the connect callback arrives after 200 ms, the latch
     * opens early and the result is 0. If no callback comes within 500 ms, the result is 500. An
     * interrupt is logged and falls through to the same check.
     */
    private int checkDetectCondition() {
        if (isConnected) {
            return 0;
        } else {
            initVisionClient();
            if (!isConnected) {
                EngineLog.logInfo(TAG, "Service connecting");
                try {
                    countDownLatch.await(WAIT_TIME, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    EngineLog.logError(TAG, "interrupted exception");
                }
            }
            if (!isConnected) {
                return 500;
            }
            return 0;
        }
    }

    /**
     * Returns UN_SUPPORT for a null info, or when a VisionLayoutEngine dependency is listed but
     * that name is absent from the version array. The only caller fills that array with engine
     * names from metadata. Otherwise the result is SUPPORT, including when the dependency map is
     * empty.
     */
    private static SupportStatus getAvailability(EngineInfo info, String[] version) {
        if (info == null) {
            EngineLog.logError(TAG, "engine information is not");
            return SupportStatus.UN_SUPPORT;
        } else {
            Map<String, EngineInfo> engineMap = info.getDependencies();
            for (Map.Entry<String, EngineInfo> entry : engineMap.entrySet()) {
                EngineLog.logDebug(TAG, "engine dependency: " + entry.getKey());
                if (entry.getKey().equals(BASE_PLUGIN_VISION_LAYOUT) && !PluginMetaDataUtil.containsName(BASE_PLUGIN_VISION_LAYOUT, version)) {
                    return SupportStatus.UN_SUPPORT;
                }
            }
        }
        return SupportStatus.SUPPORT;
    }

    /**
     * 结构化分析能力获取
     *
     * @param context context
     * @param version version
     * @return SupportStatus 能力支持状态
     */
    static SupportStatus getLayoutAnalysisCategoryAbility(Context context, String[] version) {
        // QUERY_ABILITY_FAILED comes only from a null context. Missing plugin names, missing
        // metadata, an empty engine list, or a missing engine version all give UN_SUPPORT.
        if (context == null) {
            EngineLog.logError(TAG, "context for getLayoutAnalysisAbility is null");
            return SupportStatus.QUERY_ABILITY_FAILED;
        }
        String[] pluginNameList = PluginMetaDataUtil.getPluginNames(context);
        if (pluginNameList == null || pluginNameList.length == 0) {
            EngineLog.logError(TAG, "plugin names list is null or empty");
            return SupportStatus.UN_SUPPORT;
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            EngineLog.logError(TAG, "meta data is null.");
            return SupportStatus.UN_SUPPORT;
        }
        List<String> engineInfoList = getPluginEngineInfo(metaData);
        String[] engineNames = engineInfoList.toArray(new String[0]);
        if (engineNames.length == 0) {
            EngineLog.logWarn(TAG, "meta data is null");
            return SupportStatus.UN_SUPPORT;
        }
        String visionInfoExtractionService = "cv_infoextractionservice";
        // Both conditions must hold: LayoutAnalysisEngine must be among the engine names from the
        // config_engine_info metadata, and cv_infoextractionservice must be among the installed
        // plugin names.
        if (PluginMetaDataUtil.containsName(BASE_PLUGIN_LAYOUT_ANALYSIS, engineNames) && PluginMetaDataUtil.containsName(visionInfoExtractionService, pluginNameList)) {
            EngineInfo engineInfo = new EngineInfo(metaData, BASE_PLUGIN_LAYOUT_ANALYSIS);
            if (TextUtils.isEmpty(engineInfo.getVersionName())) {
                EngineLog.logError(TAG, "engine information not config");
                return SupportStatus.UN_SUPPORT;
            }
            // Slot 0 is filled before getAvailability runs, so the caller receives the version
            // name even when the final status is UN_SUPPORT.
            if (version != null && version.length != 0) {
                version[0] = engineInfo.getVersionName();
            }
            return getAvailability(engineInfo, engineNames);
        } else {
            EngineLog.logError(TAG, "cv_infoextractionservice solution plug is not installed ");
            return SupportStatus.UN_SUPPORT;
        }
    }

    /**
     * Parses entries of the form a:b:name joined by |. Example: "x:1:LayoutAnalysisEngine|y:2"
     * splits into two entries. The first has three fields and adds LayoutAnalysisEngine. The
     * second has only two fields and is skipped. An empty or missing value gives an empty list.
     */
    private static List<String> getPluginEngineInfo(Bundle metaData) {
        List<String> resultEngineList = new ArrayList<>();
        String engineInfoList = metaData.getString(ENGINE_INFO_KEY);
        if (TextUtils.isEmpty(engineInfoList)) {
            return resultEngineList;
        }
        String[] resArray = engineInfoList.split(FIRST_SEPARATOR);
        for (String engine : resArray) {
            String[] info = engine.split(SECOND_SEPARATOR);
            if (info.length > ARRAY_INDEX_TWO) {
                resultEngineList.add(info[ARRAY_INDEX_TWO]);
            }
        }
        return resultEngineList;
    }

    /**
     * 获取vision sdk 能力
     *
     * @param context context
     * @return VisionConstants
     */
    static VisionConstants getVisionAssessAbility(Context context) {
        // One slot is enough, because getLayoutAnalysisCategoryAbility writes only index 0.
        String[] version = new String[1];
        SupportStatus status = LayoutAnalysis.getLayoutAnalysisCategoryAbility(context, version);
        if (status == SupportStatus.SUPPORT) {
            return new VisionConstants();
        } else {
            return new VisionConstants();
        }
    }

    /**
     * The second null check inside the lock stops two threads from each creating a detector. This
     * relies on the field being volatile.
     */
    private void initLayoutAnalysisDetect() {
        if (layoutAnalysisDetect == null) {
            synchronized (lock) {
                if (layoutAnalysisDetect == null) {
                    layoutAnalysisDetect = new LayoutAnalysisDetector(configuration);
                }
            }
        }
    }

    /**
     * The client is reused, but the latch is always renewed before connect. An old latch already
     * counted down would let checkDetectCondition return at once, and a callback fired during
     * connect must count down the new latch. Returns connect's own result.
     */
    private boolean initVisionClient() {
        if (visionClient == null) {
            visionClient = new VisionManagerClient();
        }
        countDownLatch = new CountDownLatch(1);
        return visionClient.connect(context, mVisionServiceCallback);
    }

    /**
     * 释放版面分析能力，并且解绑服务
     *
     * @return int 结果码
     */
    public int close() {
        EngineLog.logInfo(TAG, "method close is called");
        // The result is the detector's release code, or 0 when there is no detector. Afterwards
        // the sync call returns 101 until init or a later connect callback creates a new detector.
        int result = 0;
        if (layoutAnalysisDetect != null) {
            result = layoutAnalysisDetect.release();
            layoutAnalysisDetect = null;
        }
        if (visionClient != null) {
            visionClient.disconnect();
            visionClient = null;
        }
        return result;
    }

    /**
     * 初始化能力，绑定服务
     *
     * @param context       传入的context
     * @param configuration 获取engine信息
     * @return int 能力初始化结果码
     */
    int init(Context context, EngineConfiguration configuration) {
        // Returns 200 for a null context, 521 when connect returns false, and 0 otherwise. A null
        // configuration is replaced with a default built one.
        EngineLog.logInfo(TAG, "init layout analysis sdk, the aar version is " + VERSION + " currentThread: " + Thread.currentThread());
        int resultCode;
        if (context == null) {
            EngineLog.logError(TAG, "context is null");
            resultCode = 200;
            return resultCode;
        }
        if (configuration == null) {
            this.configuration = new EngineConfiguration.Builder().build();
        } else {
            this.configuration = configuration;
        }
        // The application context is stored, not the caller's, because this object keeps it for
        // reconnects from checkDetectCondition.
        this.context = context.getApplicationContext();
        if (!initVisionClient())  {
            resultCode = 521;
        } else {
            // The detector is created before the service has connected. prepare is called only
            // from the connect callback.
            initLayoutAnalysisDetect();
            resultCode = 0;
        }
        EngineLog.logInfo(TAG, "bind service result code = " + resultCode);
        return resultCode;
    }

    /**
     * 异步版面分析
     * 通过回调异步调用
     *
     * @param visionImage 传入待分析的图片
     * @param callback    传入的回调函数
     */
    public void layoutAnalysisCategoryAsync(ImageHolder visionImage, TaskCallback<VisionResult<LayoutAnalysisInfo>> callback) {
        // A null callback means nothing is reported. Otherwise onComplete is called once the run
        // ends, on failure or after detection; it carries no result.
        if (callback == null) {
            EngineLog.logError(TAG, "method layout analysis category async, param callback is null");
            return;
        }
        if (visionImage == null || visionImage.getBitmap() == null || visionImage.getBitmap().isRecycled()) {
            EngineLog.logError(TAG, "method layout analysis category async, visionImage is null or bitmap is null");
            callback.onComplete();
            return;
        }
        LayoutAnalysisDetector detector = layoutAnalysisDetect;
        if (detector == null) {
            EngineLog.logError(TAG, "layout analysis category async detector init error");
            callback.onComplete();
            return;
        }
        int checkCode = checkDetectCondition();
        if (checkCode != 0) {
            EngineLog.logError(TAG, "layout analysis category async function service is disconnected");
            callback.onComplete();
            return;
        }
        // detect runs on the caller's thread, so this method blocks until detection returns, and
        // only then calls onComplete.
        detector.detect(visionImage.getBitmap());
        callback.onComplete();
    }

    /**
     * 同步版面分析
     *
     * @param visionImage 传入待分析的图片
     * @return VisionResult<LayoutAnalysisInfo> 版面分析结果
     */
    public VisionResult<LayoutAnalysisInfo> layoutAnalysisCategorySync(ImageHolder visionImage) {
        // The result codes are 200 for a missing or recycled bitmap, 101 when there is no
        // detector, 500 when the service is still not connected after the wait, and otherwise
        // whatever the detector returns.
        VisionResult<LayoutAnalysisInfo> result = new VisionResult<>();
        if (visionImage == null || visionImage.getBitmap() == null || visionImage.getBitmap().isRecycled()) {
            EngineLog.logError(TAG, "method layout analysis category sync, visionImage is null or bitmap is null");
            result.setResultCode(200);
            return result;
        }
        LayoutAnalysisDetector detector = layoutAnalysisDetect;
        if (detector == null) {
            EngineLog.logError(TAG, "layout analysis category sync detector init error");
            result.setResultCode(101);
            return result;
        }
        int checkCode = checkDetectCondition();
        if (checkCode != 0) {
            EngineLog.logError(TAG, "layout analysis category sync function service is disconnected");
            result.setResultCode(checkCode);
            return result;
        }
        return detector.detect(visionImage.getBitmap());
    }
}

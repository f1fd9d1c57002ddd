/*
 * Sends analytics events through one HiAnalyticsInstance held in static state and used only inside
 * runnables on a single background handler thread. create builds that instance asynchronously and
 * takes the collect URL from a system property or, failing that, from a key in an asset properties
 * file. Each report variant posts a runnable that records an event on the operation channel (0) or
 * the main channel (1) and may then ask for an immediate upload. Uploads on both channels share
 * one timestamp, so together they happen at most about once per second. An event whose runnable
 * runs before the create runnable is dropped with an error log.
 */
package com.hihonor.intelligent.report;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.intelligent.thread.EnhanceHandler;
import com.hihonor.intelligent.thread.EnhanceRunnable;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PrivacyBaseUtil;
import com.hihonor.intelligent.util.RomUtil;
import com.hihonor.intelligent.util.StringUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Properties;

public class HAReporter {
    private static final int CHANNEL_MAIN = 1;

    private static final int CHANNEL_OPERA = 0;

    private static final String HA_URL_KEY = "default_ha_url";

    private static final int INTERVAL_REPORT = 1000;

    private static final String TAG = "HAReporter";

    private static final String URL_CONFIG_FILE = "domain.properties";

    /**
     * One background looper; create, every report and all reads and writes of mInstance and
     * mLastReportTime run in runnables posted here, which keeps them in order.
     */
    private static EnhanceHandler mHandler = EnhanceHandler.createThreadHandler("HAReport-Default");

    private static volatile HiAnalyticsInstance mInstance;

    /**
     * Time of the last upload on either channel, so an upload on one channel also holds back the
     * other.
     */
    private static long mLastReportTime;


    private static boolean checkCanReport() {
        // True only if more than 1000 ms have passed. With the last upload at 5000 and now 5600
        // the gap is 600 and the upload is skipped; at 6001 it goes ahead. The field starts at 0,
        // so the first check passes.
        return System.currentTimeMillis() - mLastReportTime > INTERVAL_REPORT;
    }

    public static void create(final Context context) {
        mHandler.post(new EnhanceRunnable("create") {
            @Override
            public void doRun() {
                // A second create is ignored while an instance exists, so the configuration from
                // the first call stays.
                if (mInstance != null) {
                    LogUtil.error("HAReporter", "create: instance already exist");
                    return;
                }
                HiAnalyticTools.enableLog(context);
                // The initial upload switch follows the user-experience setting at the moment this
                // runs; updatePrivacy changes it later.
                HiAnalyticTools.enableReport(PrivacyBaseUtil.isUserExperienceEnabled());

                HiAnalyticsManager.Builder builder = new HiAnalyticsManager.Builder();
                builder.setLogState(context, true, 4).
                        setBackToReportOpera(true).build();

                String udid = Build.getUDID();

                // Both configs are built the same way, and getHaUrl is called once for each,
                // reading the property and asset file again each time.
                HiAnalyticsConfig hiAnalyticsConfig1 = new HiAnalyticsConfig.Builder()
                        .setEnableUDID(true)
                        .setEnableImei(true)
                        .setEnableSN(true)
                        .setUdid(udid)
                        .setCollectURL(getHaUrl())
                        .build();

                HiAnalyticsConfig hiAnalyticsConfig2 = new HiAnalyticsConfig.Builder()
                        .setEnableUDID(true)
                        .setEnableImei(true)
                        .setEnableSN(true)
                        .setUdid(udid)
                        .setCollectURL(getHaUrl())
                        .build();

                mInstance = new HiAnalyticsInstance.Builder(context)
                        .setOperConf(hiAnalyticsConfig1)
                        .setMaintConf(hiAnalyticsConfig2)
                        .setAppId("YOUR_APP_ID")
                        .setHansetBrandId(RomUtil.getDevBrand())
                        .setHandsetManufacturer(RomUtil.getDevManufacturer())
                        .create("voicekit");
            }
        });
    }

    /**
     * Returns an empty string when no properties are available. When the key is missing,
     * getProperty returns null and that null is returned.
     */
    private static String getDefaultHAUrl() {
        String defaultHAUrl;
        Properties domainConfigInfo = getDomainConfigInfo();
        if (domainConfigInfo == null) {
            LogUtil.warning(TAG, "get properties fail.");
            defaultHAUrl = "";
        } else {
            defaultHAUrl = domainConfigInfo.getProperty(HA_URL_KEY);
            StringBuilder sb = new StringBuilder();
            sb.append("getDefaultHAUrl, defaultHAUrl = ").
                    append(StringUtil.getSecureString(defaultHAUrl));
            LogUtil.debug(TAG, sb.toString());
        }
        return defaultHAUrl;
    }

    /**
     * Reads the asset through the VoiceKitContext context, so that context has to be available
     * when create's runnable runs. On an IOException the returned Properties may be empty, but it
     * is never null.
     */
    private static Properties getDomainConfigInfo() {
        InputStream inputStream = null;
        Properties properties = new Properties();
        AssetManager assetManager = VoiceKitContext.getInstance().getContext().getAssets();
        try {
            inputStream = assetManager.open(URL_CONFIG_FILE);
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtil.error(TAG, "getDomainConfigInfo IOException:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "getDomainConfigInfo IOException when closing stream:" +
                            e.getMessage());
                }
            }
        }
        return properties;
    }

    /**
     * A non-empty intelli_ha_access_url system property overrides the asset default; an empty or
     * unset property falls through to the file.
     */
    private static String getHaUrl() {
        String key = SystemPropertiesEx.get("intelli_ha_access_url");
        StringBuilder sb = new StringBuilder();
        sb.append("getHaUrl: ").append(StringUtil.getSecureString(key));
        LogUtil.debug(TAG, sb.toString());
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        return getDefaultHAUrl();
    }

    /**
     * Passes true as forceReport to the three-argument report, which then passes reportNow true as
     * well, so this variant ignores the privacy setting and asks for an immediate upload.
     */
    public static void report(String eventId, LinkedHashMap<String, String> params) {
        report(eventId, params, true);
    }

    /**
     * Records on the main channel without asking for an upload.
     */
    public static void reportMain(String eventId, LinkedHashMap<String, String> params) {
        reportMain(eventId, params, false);
    }

    private static void reportMainNow() {
        if (mInstance == null) {
            return;
        }
        if (!checkCanReport()) {
            return;
        }
        mLastReportTime = System.currentTimeMillis();
        mInstance.onReport(CHANNEL_MAIN);
    }

    private static void reportNow() {
        if (mInstance == null) {
            return;
        }

        if (!checkCanReport()) {
            LogUtil.error("HAReporter", "checkCanReport: false");
            return;
        }

        mLastReportTime = System.currentTimeMillis();
        mInstance.onReportNew(CHANNEL_OPERA);
    }

    /**
     * Changes only the library's upload switch. The privacy gate in the four-argument report reads
     * PrivacyBaseUtil directly and does not read this value.
     */
    public static void updatePrivacy(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("updatePrivacy: ").append(enabled);
        LogUtil.info("HAReporter", sb.toString());
        HiAnalyticTools.enableReport(enabled);
    }

    /**
     * Always asks for an immediate upload; forceReport decides whether the privacy setting is
     * bypassed.
     */
    public static void report(String eventId, LinkedHashMap<String, String> params, boolean forceReport) {
        report(eventId, params, true, forceReport);
    }

    /**
     * Main-channel events are not checked against the privacy setting.
     */
    public static void reportMain(String eventId, LinkedHashMap<String, String> params, boolean reportNow) {
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (mInstance == null) {
                    LogUtil.error("HAReporter", "report: instance is not exist");
                    return;
                }
                // params is read when the runnable runs, not when reportMain is called, so later
                // changes the caller makes to the same map can reach the event.
                mInstance.onEvent(CHANNEL_MAIN, eventId, params);
                if (reportNow) {
                    reportMainNow();
                }
            }
        });
    }

    public static void report(String eventId, LinkedHashMap<String, String> params, boolean reportNow,
                              boolean forceReport) {
        LogUtil.info("HAReporter", "report in");
        // The privacy gate runs on the calling thread before posting, so an event already queued
        // is still recorded if the setting changes in the meantime.
        if (!PrivacyBaseUtil.isUserExperienceEnabled() && !forceReport) {
            LogUtil.error("HAReporter", "isUserExperienceEnabled false");
            return;
        }
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (mInstance == null) {
                    LogUtil.error("HAReporter", "report: instance is not exist");
                    return;
                }
                mInstance.onEvent(CHANNEL_OPERA, eventId, params);
                if (reportNow) {
                    reportNow();
                }
            }
        });
    }
}

/*
 * Keeps one shared reporter that flattens event data into string maps and passes them to an
 * analytics instance. The constructor resolves an Application context, reads the collect URL from
 * resources and builds the instance. updateCollectUrl rebuilds that instance with a new URL. The
 * event, stream and report calls all use the shared sInstance and log any exception instead of
 * throwing it.
 */
package com.hihonor.hm.common.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hm.common.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统计上报
 *
 */
public class AnalyticsReport {
    private static final String TAG = "AnalyticsReport";
    public final String DEFAULT_SERVICE_TAG = "default_config_tag";
    private final String DEFAULT_APP_ID = "com.hihonor.hm";
    private String serviceTag = DEFAULT_SERVICE_TAG;
    private String appId = DEFAULT_APP_ID;
    private HiAnalyticsInstance sInstance = null;
    private Context appContext;
    private String collectUrl;
    private static AnalyticsReport analyticsReport;

    /**
     * If no Application can be resolved, collectUrl and sInstance stay null. Later calls then fall
     * into their catch blocks and only log.
     */
    private AnalyticsReport(Context context) {
        appContext = getApplication(context);
        if (appContext == null) {
            Log.d(TAG, "AnalyticsReport: context is null");
            return;
        }
        collectUrl = context.getResources().getString(R.string.collect_url);
        initReport();
    }

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static AnalyticsReport getInstance(Context context) {
        // The context from the first call decides the Application. Contexts passed in later calls
        // are ignored.
        if (analyticsReport == null) {
            analyticsReport = new AnalyticsReport(context);
        }
        return analyticsReport;
    }

    /**
     * 变更上报地址
     *
     * @param collectUrl
     */
    public void updateCollectUrl(String collectUrl) {
        // A null or empty URL leaves both the stored URL and the current instance unchanged.
        if (TextUtils.isEmpty(collectUrl)) {
            Log.e(TAG, "updateCollectUrl: collect url is null");
            return;
        }
        this.collectUrl = collectUrl;
        initReport();
    }

    public void onEvent(IReportEvent iEvent) {
        try {
            // A null custom data map becomes an empty map. Every event is sent with type 0.
            LinkedHashMap<String, String> haData = convertToHaData(iEvent.getCustomData());
            sInstance.onEvent(0,
                    iEvent.getEventId(), haData);

        } catch (Exception e) {
            Log.e(TAG, "onEvent: " + e.getMessage());
        }
    }

    public void onStreamEvent(int dataType, String eventId, Map<String, Object> content) {
        // Object values are turned into strings here before the string-map overload forwards them.
        onStreamEvent(dataType, eventId, convertToHaData(content));
    }

    public void onStreamEvent(int dataType, String eventId, LinkedHashMap<String, String> content) {
        try {
            sInstance.onStreamEvent(dataType, eventId, content);
        } catch (Exception e) {
            Log.e(TAG, "onStreamEvent: " + e.getMessage());
        }
    }

    public void onReport(int dataType) {
        try {
            sInstance.onReport(dataType);
        } catch (Exception e) {
            Log.e(TAG, "onReport: " + e.getMessage());
        }
    }

    /**
     * Each call builds a fresh config from the current collectUrl and refreshes the instance under
     * serviceTag, then swaps it into sInstance. Only calls made after that see the new URL.
     */
    private void initReport() {
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(collectUrl)
                .build();

        HiAnalyticsInstance.Builder builder = new HiAnalyticsInstance.Builder(appContext);
        builder.setOperConf(config);
        HiAnalyticsInstance instance = builder.refresh(serviceTag);
        instance.setAppid(appId);
        sInstance = instance;
    }

    /**
     * Keys keep the source map's iteration order. Each value goes through String.valueOf, so
     * {count=3} becomes {count="3"} and a null value becomes "null".
     */
    private LinkedHashMap<String, String> convertToHaData(Map<String, Object> customData) {
        LinkedHashMap<String, String> haMap = new LinkedHashMap<>();
        if (customData == null) {
            return haMap;
        }
        Set<Map.Entry<String, Object>> entries = customData.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            haMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return haMap;
    }

    /**
     * An Application is returned as is. An Activity gives its getApplication(). Any other context
     * is used only if its application context is an Application, and null is returned otherwise or
     * on an exception.
     */
    private Application getApplication(Context context) {
        if (context == null) {
            return null;
        }
        try {
            if (context instanceof Application) {
                return (Application) context;
            } else if (context instanceof Activity) {
                return ((Activity) context).getApplication();
            } else {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext instanceof  Application) {
                    return (Application) applicationContext;
                }
                return null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "get Application failed", ex);
        }
        return null;
    }
}

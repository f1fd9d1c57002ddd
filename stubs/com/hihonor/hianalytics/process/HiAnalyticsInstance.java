// Stand-in for the analytics SDK (not served): one reporting instance. The collection server can't be had, so events are
// queued per channel and a report hands them to nobody: the queue is emptied as after an upload
// that found no server, and reporting never throws to the caller.
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.hianalytics.util.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private final String tag;
    private final HiAnalyticsConfig[] configs = new HiAnalyticsConfig[2];
    private final List<String> pending = new ArrayList<>();
    private String appId;

    HiAnalyticsInstance(String tag, HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf, String appId) {
        this.tag = tag;
        this.configs[0] = operConf;
        this.configs[1] = maintConf;
        this.appId = appId;
    }

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public void setHansetBrandId(String brandId) {
    }

    public void setHandsetManufacturer(String manufacturer) {
    }

    public void setAccountBrandId(String brandId) {
    }

    public void setAppBrandId(String brandId) {
    }

    public void refresh(int type, HiAnalyticsConfig config) {
        if (type >= 0 && type < configs.length) {
            configs[type] = config;
        }
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        if (HiAnalyticTools.isReportEnabled()) {
            pending.add(type + ":" + eventId);
        }
    }

    public void onEventNew(int type, String eventId, LinkedHashMap<String, String> data) {
        onEvent(type, eventId, data);
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        onEvent(type, eventId, data);
        onReport(type);
    }

    public synchronized void onReport(int type) {
        HiAnalyticsConfig config = type >= 0 && type < configs.length ? configs[type] : null;
        String url = config == null ? null : config.getCollectUrl();
        Log.d(TAG, tag + " report of " + pending.size() + " events not sent, no collection server at " + url);
        pending.clear();
    }

    public void onReportNew(int type) {
        onReport(type);
    }

    public static class Builder {
        private final Context context;
        private HiAnalyticsConfig operConf;
        private HiAnalyticsConfig maintConf;
        private String appId;

        public Builder(Context context) {
            this.context = context;
            SystemUtils.setContext(context);
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.operConf = config;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            this.maintConf = config;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setHansetBrandId(String brandId) {
            return this;
        }

        public Builder setHandsetManufacturer(String manufacturer) {
            return this;
        }

        /** Makes the instance for the tag, or returns the one made before under it. */
        public HiAnalyticsInstance create(String tag) {
            HiAnalyticsInstance existing = HiAnalyticsManager.getInstanceByTag(tag);
            if (existing != null) {
                return existing;
            }
            return refresh(tag);
        }

        /** Makes a new instance for the tag, replacing any before it. */
        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance(tag, operConf, maintConf, appId);
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}

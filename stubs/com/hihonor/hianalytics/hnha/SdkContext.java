// Stand-in for the analytics SDK (not served): the SDK's settings, cloud configuration and self-reporting. Without the
// collection server there is no cloud configuration: reporting stays allowed with defaults.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.HiAnalyticTools;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class SdkContext {
    private static final ReportSettings SETTINGS = new ReportSettings();
    private static final CloudConfig CLOUD_CONFIG = new CloudConfig();
    private static final EventReporter EVENT_REPORTER = new EventReporter();
    private static final ResponseMonitor RESPONSE_MONITOR = new ResponseMonitor();

    private SdkContext() {
    }

    public static ReportSettings getReportSettings() {
        return SETTINGS;
    }

    public static CloudConfig getCloudConfig() {
        return CLOUD_CONFIG;
    }

    public static EventReporter getEventReporter() {
        return EVENT_REPORTER;
    }

    public static ResponseMonitor getResponseMonitor() {
        return RESPONSE_MONITOR;
    }

    public static final class ReportSettings {
        public boolean isAutoEventReport() {
            return true;
        }

        /** 1 when reporting is switched on, 0 when off. */
        public int getReportableState(String appId) {
            return HiAnalyticTools.isReportEnabled() ? 1 : 0;
        }

        public int getGroupNum() {
            return 0;
        }
    }

    public static final class CloudConfig {
        private int configVersion;

        public int getConfigVersion() {
            return configVersion;
        }

        public boolean update(String config) {
            configVersion++;
            return true;
        }

        public void reload() {
        }
    }

    public static final class EventReporter {
        public void reportEvents(List<?> events, int code, String extra) {
            ChipClickListener.info("SdkContext", "events " + events.size() + " result " + code);
        }

        public void reportSend(String appId, String url, int type, int reportType, int code, long cost,
                Set<String> appIds) {
            ChipClickListener.info("SdkContext", "send result " + code);
        }
    }

    public static final class ResponseMonitor {
        public void onResponseCode(int code) {
        }
    }
}

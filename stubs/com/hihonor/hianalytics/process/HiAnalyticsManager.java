// Stand-in for the analytics SDK (not served): the registry of reporting instances by tag.
package com.hihonor.hianalytics.process;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();
    private static volatile String appId;

    private HiAnalyticsManager() {
    }

    static void register(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
    }

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }

    public static boolean getInitFlag(String tag) {
        return getInstanceByTag(tag) != null;
    }

    public static void setAppid(String id) {
        appId = id;
    }

    public static class Builder {
        public Builder setLogState(Context context, boolean enabled, int level) {
            return this;
        }

        public Builder setBackToReportOpera(boolean back) {
            return this;
        }

        public void build() {
        }

        /** The log message of a rejected tag. */
        public static String r(String tag) {
            return "builder tag=" + tag + " is invalid";
        }

        /** The log message of a tag this builder was set up for. */
        public static String c(Builder builder, String tag) {
            return "builder tag=" + tag;
        }
    }
}

/*
 * Holds SDK-wide settings as interface fields: a version String, the SDK package name, three byte
 * arrays, and ConfigItem2 entries, each built from a key, a default value and a boolean.
 */
package com.hihonor.adsdk.base;

import com.hihonor.adsdk.common.config.ConfigItem2;

/**
 * The interval default is 2L * 60L * 60L * 1000L = 7,200,000 ms, two hours, and the timeout is
 * 86,400,000 ms, one day; the L suffixes keep both products in long arithmetic.
 */
public interface SdkSettings {
    /**
     * 广告 SDK 版本
     */
    String sdkVersion = "20240813";

    /**
     * SDK 包名
     */
    String sdkPackage = "com.hihonor.adsdk";

    /**
     * 密钥数据（占位）
     */
    byte[] keyTableA = new byte[44];

    /**
     * 密钥数据（占位）
     */
    byte[] keyTableB = new byte[19];

    /**
     * 密钥数据（占位）
     */
    byte[] keyTableC = new byte[25];

    /* 埋点上报最大条数 */
    ConfigItem2<Integer> trackReportMaxCount =
            new ConfigItem2<>(
                    "track_report_max_count", 130, true);

    /* 拉活任务检查时间间隔（2L * 60L * 60L * 1000L） */

    ConfigItem2<Long> autoLaunchCheckInterval =
            new ConfigItem2<>(
                    "auto_launch_check_interval",
                    2L * 60L * 60L * 1000L, true);
    /* 拉活数据超时时间（24L * 60L * 60L * 1000L） */

    ConfigItem2<Long> autoLaunchDataTimeout =
            new ConfigItem2<>(
                    "auto_launch_data_timeout",
                    24L * 60L * 60L * 1000L, true);

    /**
     * 是否开启埋点上报 workflow
     */
    ConfigItem2<Boolean> enableTrackReportWorkflow =
            new ConfigItem2<>(
                    "enable_track_report_workflow",
                    false, false);
}

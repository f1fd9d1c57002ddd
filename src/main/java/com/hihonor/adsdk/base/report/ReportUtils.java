/*
 * Sends a click report for an ad's app-info element both to HiAnalytics and to the ad's tracking
 * URLs, using the same report type for each.
 */
package com.hihonor.adsdk.base.report;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.report.hianalytics.event.TypeEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.base.report.track.AppClickInfoEvent;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 上报工具类
 */
public final class ReportUtils {
    private static final String TAG = "ReportUtils";

    /**
     * 点击事件埋点上报.
     *
     * @param reportType 上报类型
     * @param baseAd     广告
     */
    public static void reportAppInfoClick(int reportType, BaseAd baseAd) {
        // A null ad is only logged, so neither report is sent.
        if (baseAd == null) {
            AdLogger.error(TAG, "reportAppInfoClickEvent baseAd is null");
            return;
        }

        // hianalytics event report
        ReportCallback callback = HiAnalyticsEvents.createCallback(baseAd);
        // HiAnalytics goes first, keyed by ad unit id with a callback derived from the whole ad;
        // tracking uses the ad's common track URLs.
        new TypeEvent(reportType, baseAd.getAdUnitId(), callback).send();

        // Tracking event report
        new AppClickInfoEvent(reportType).report(baseAd, baseAd.getTrackUrl().getCommons());
    }
}

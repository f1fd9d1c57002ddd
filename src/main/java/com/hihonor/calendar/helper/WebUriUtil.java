/*
 * Sorts meeting-link URLs into two host-marker groups, called red and blue here, maps each group
 * to the package of the app that should open it, and opens the link in that app. isObrevoUrl,
 * getLinkPackage and the three-argument isObrevoAppExist all rely on the substring tests
 * isNotRedObrevo and isNotBlueObrevo, so adding a host marker to either test changes the result
 * for every caller. gotoObreVo uses getLinkPackage to pin its VIEW intent to a single package.
 */
package com.hihonor.calendar.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

public class WebUriUtil {
    private static final String OBREVO_WEMEET = "wemeeting.huawei.com";
    private static final String OBREVO_IMEMEET = "imeeting.huawei.com";
    private static final String BLUE_BMEETING = "bmeeting.huaweicloud.com";
    private static final String BLUE_MEETING = "meeting.hihonorcloud.com";
    private static final String BLUE_POINT_BMEETING = "b.meeting.huaweicloud.com";
    public static final String DEFAULT_OBREVO_URL = "obrevo://com.huawei.works?uri=";
    public static final String OBREVO_APP = "com.huawei.works";
    private static final String BLUE_OBREVO_APP = "com.huawei.obrevo";
    private static final String OBREVO_ACTION = "com.huawei.works.action.CALENDAR_SYNC";

    public WebUriUtil() {
    }

    public static boolean isObrevoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // True when the url contains a marker from either group. The tests are plain substring
            // matches, so a marker anywhere in the string, including the path or query, counts.
            return !isNotRedObrevo(url) || !isNotBlueObrevo(url);
        }
    }

    public static boolean isNotRedObrevo(String url) {
        return !url.contains("wemeeting.huawei.com") && !url.contains("imeeting.huawei.com");
    }

    public static boolean isNotBlueObrevo(String url) {
        return !url.contains("bmeeting.huaweicloud.com") && !url.contains("meeting.hihonorcloud.com") && !url.contains("b.meeting.huaweicloud.com");
    }

    public static String getLinkPackage(String url) {
        String packageName;
        // Blue is tested first, so a url that matches both groups maps to the blue package. A url
        // that matches neither group gives an empty string.
        if (!isNotBlueObrevo(url)) {
            packageName = "com.huawei.obrevo";
        } else if (!isNotRedObrevo(url)) {
            packageName = "com.huawei.works";
        } else {
            packageName = "";
        }

        return packageName;
    }

    public static boolean isObrevoAppExist(Context context, String url, String tag) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // Each group counts only when its app is installed and the url carries one of that
            // group's markers. Example: a url with a blue marker on a device that has only the red
            // app installed returns false.
            boolean isRedExist = CommonUtils.isAppExist(tag, context, "com.huawei.works") && !isNotRedObrevo(url);
            boolean isBlueExist = CommonUtils.isAppExist(tag, context, "com.huawei.obrevo") && !isNotBlueObrevo(url);
            return isRedExist || isBlueExist;
        }
    }

    /**
     * Ignores any url and checks only whether the red package is installed.
     */
    public static boolean isObrevoAppExist(String tag, Context context) {
        return CommonUtils.isAppExist(tag, context, "com.huawei.works");
    }

    public static void gotoObreVo(Context context, String url, String tag) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Log.i(tag, "gotoObreVo logTag " + tag);
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
                // from a context that is not an Activity.
                intent.addFlags(268435456);
                // Limits resolution to the app chosen by getLinkPackage, so another handler cannot
                // take the link.
                intent.setPackage(getLinkPackage(url));
                CommonUtils.safeStartActivity(context, intent, tag);
            }
        }
    }
}

/*
 * Decides whether a subscription card can open a feed page on this device and builds the deep link
 * that opens it. Feed URIs are probed with PackageManager: almanac and solar-term cards take the
 * V2 URI and fall back to V1, while the star-sign card takes only V2. openDeepLink appends
 * channel, scene code, the URL-encoded jump info, a trace id and the ad-recommend flag to the
 * chosen base, then starts a VIEW intent. A separate cloud switch is read on the background
 * handler and stored as a boolean setting.
 */
package com.hihonor.calendar.subscription.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.PrivacyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class DeepLinkHelper {
    private static final String TAG = "DeepLinkHelper";

    private static final String[] feedNames = {
        "calendarAlmanac", // 农历
        "calendarFestivalsSolarTerms" }; // 节气

    private static final String[] starSignNames = {
        "calendarStarSign" };

    /*
    * Load the SubscriptionFuYiRedirectEnable cloud config
    */
    public static void loadFuYiRedirectConfig(Context context) {
        // The third argument is the default handed to the lookup; whatever comes back is stored
        // under pref_key_fuyi_redirect_enable.
        boolean enable = HwCfgFilePolicy.getCloudCfgBoolValue("smstocalendar",
                "SubscriptionFuYiRedirectEnable", true);
        CalendarLog.logInfoDetail(TAG,
                "load cloudCfg SubscriptionFuYiRedirectEnable \uff1a"
                + enable);
        SubscriptionHelper.getInstance(context).putBooleanSetting("pref_key_fuyi_redirect_enable", enable);
    }

    /*
    * Asynchronously fetch the cloud FuYi redirect configuration
    */
    public static void asyncFuYiRedirectEnableConfig(Context context) {
        // Action type 0 makes ContextActionRunnable call loadFuYiRedirectConfig on the background
        // thread.
        BackgroundTaskUtils.postBackground(new ContextActionRunnable(context, 0));
    }

    private static boolean canResolveUri(Context context, String feedUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(feedUri));

        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which are the
        // ones startActivity can reach with this implicit intent.
        int flags = PackageManager.MATCH_DEFAULT_ONLY;

        // 查询所有能够处理这个URI的Activity
        List<ResolveInfo> matches =
                pm.queryIntentActivities(intent, flags);

        return matches.size() > 0;
    }

    /**
    * open deep link
    *
    * @param context
    * @param sceneCode 场景值
    * @param jumpInfo 跳转信息
    * @param baseUrl base url
    * @return 是否成功
    */
    public static boolean openDeepLink(Context context, String sceneCode, String jumpInfo, String baseUrl) {
        // Example: sceneCode "calendarAlmanac" and jumpInfo "a b/c" give base +
        // "?channel=calendarApp&sceneCode=calendarAlmanac&url=a+b%2Fc&extra={"trace_id":"<current
        // millis>"}&adRecommend=1" when personal info is allowed.
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?channel=");
        builder.append("calendarApp");
        builder.append("&sceneCode=");

        String encodedInfo = jumpInfo;
        try {
            // UTF-8 is always supported, so the fallback to the raw jumpInfo does not occur in
            // practice; sceneCode and extra are appended without encoding.
            encodedInfo = URLEncoder.encode(jumpInfo, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // Ignore
        }

        builder.append(sceneCode);
        builder.append("&url=");
        builder.append(encodedInfo);
        builder.append("&extra=");
        builder.append("{\"trace_id\":" + "\"" + System.currentTimeMillis() + "\"}");
        builder.append("&adRecommend=");
        boolean personalInfoAllowed = PrivacyUtil.isPersonalInfoAllowed(context);
        builder.append(personalInfoAllowed ? 1 : 0);

        // 跳转
        final Uri uri = Uri.parse(builder.toString());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return CalendarHelper2.startActivitySafely(context, TAG, intent);
    }

    /**
    * get feed uri
    *
    * @return feed uri
    */
    public static Pair<Boolean, String> resolveFeedUri(Context context, String name) {
        // Names outside feedNames, including calendarStarSign, return (false, "") without any
        // probe.
        for (String feedName : feedNames) {
            if (feedName.equals(name)) {
                // V2 is probed first, so a device that handles both gets V2.
                if (canResolveUri(context, "feed://com.hihonor.hiboard/calendarV2")) {
                    return new Pair<>(true, "feed://com.hihonor.hiboard/calendarV2");
                }
                if (canResolveUri(context, "feed://com.hihonor.hiboard/calendarV1")) {
                    return new Pair<>(true, "feed://com.hihonor.hiboard/calendarV1");
                }
                return new Pair<>(false, "");
            }
        }
        return new Pair<>(false, "");
    }

    /**
    * get feed uri
    *
    * @return feed uri
    */
    public static Pair<Boolean, String> resolveDefaultFeedUri(Context context) {
        // Probes V2 only, with no V1 fallback.
        if (canResolveUri(context, "feed://com.hihonor.hiboard/calendarV2")) {
            return new Pair<>(true, "feed://com.hihonor.hiboard/calendarV2");
        }
        return new Pair<>(false, "");
    }

    /**
    * get star sign feed uri
    *
    * @param context
    * @return feed uri
    */
    public static Pair<Boolean, String> resolveStarSignFeedUri(Context context) {
        // The loop checks a single constant name, so the result depends only on whether V2
        // resolves.
        for (String feedName : starSignNames) {
            if (feedName.equals("calendarStarSign")) {
                if (canResolveUri(context, "feed://com.hihonor.hiboard/calendarV2")) {
                    return new Pair<>(true, "feed://com.hihonor.hiboard/calendarV2");
                }
                return new Pair<>(false, "");
            }
        }
        return new Pair<>(false, "");
    }

    /**
     * Whether the feed page for this card name (calendarAlmanac, calendarFestivalsSolarTerms,
     * calendarStarSign) can be opened on this device.
     */
    public static boolean isDeepLinkAvailable(Context context, String name) {
        return feedUriOf(context, name).first;
    }

    /**
     * Opens the feed page for this card name with the H5 url as its jump info.
     */
    public static void gotoFuYiApp(Context context, String name, String url) {
        // name doubles as sceneCode and url as the jump info; when nothing resolves, the base is
        // "" and the link starts with "?channel=". The boolean from openDeepLink is dropped.
        openDeepLink(context, name, url, feedUriOf(context, name).second);
    }

    /**
     * Sends calendarStarSign to the V2-only lookup and every other name to resolveFeedUri.
     */
    private static Pair<Boolean, String> feedUriOf(Context context, String name) {
        return "calendarStarSign".equals(name) ? resolveStarSignFeedUri(context) : resolveFeedUri(context, name);
    }
}

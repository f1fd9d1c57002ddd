/*
 * Keeps the subscription service's API and web base URLs in the config preferences, refreshing
 * them from CloudGrs at most once per 24 hours, and builds page URLs from them. Readers fall back
 * to the packaged sub_api_url and sub_web_url strings until a value has been saved. The web host
 * also decides whether a page URL is one of the own H5 pages and forms the service manage page
 * address.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.grs.CloudGrs;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

/**
 * update sub service urls
 */
public final class SubUrlUtils {
    private static final String TAG = "SubUrlUtils";

    /**
     * entry identifier
     */
    public static final String URL_PARAM_ENTRY_ID = "entryId";

    public static final String ENTRY_ID_SUBSCRIPTION_MANAGER_BTN = "100";

    public static final String ENTRY_ID_GO_TO_DETAIL = "101";

    /**
     * save url time, cache by 24 hours
     */
    private static final String PREFS_SUB_SAVE_TIME_KEY = "sub_api_and_web_save_time";

    private static final String PREFS_SUB_API_KEY = "sub_service_api_url";

    private static final String PREFS_SUB_WEB_KEY = "sub_service_web_url";

    private static final String SERVICE_SUB_API_KEY = "subApiUrl";

    private static final String SERVICE_SUB_WEB_KEY = "subWebUrl";

    /**
     * Query params of the service manage page, followed by the theme type.
     */
    private static final String SERVICE_MANAGE_PAGE_PARAMS = "?fullScreen=true&themeType=";

    /**
     * Service name passed to CloudGrs.getServerUrl together with the subApiUrl or subWebUrl key.
     */
    private static final String SUB_SERVICE_NAME = "com.hihonor.dbankcloud.Calendar";

    private SubUrlUtils() {

    }

    /**
     * update brand subscribe api url and h5 web url
     *
     * @param context context
     */
    public static void saveSubUrlsFromGrs(Context context) {
        Log.info(TAG, "saveSubUrlsFromGrs");
        if (context == null) {
            Log.error(TAG, "save sub host name fail.");
            return;
        }
        long currentTime = System.currentTimeMillis();
        long savaTime = ConfigurationService.getLongInConfigSp(context,
                PREFS_SUB_SAVE_TIME_KEY, 0L);
        // The refresh is skipped only when the saved time lies in the past and less than 86400000
        // ms (24 h) ago. Example: saved at 10:00, a call at 15:00 returns early and a call at
        // 10:00 the next day refreshes; a saved time in the future, or the default 0, also forces
        // a refresh.
        if (currentTime > savaTime
                && currentTime - savaTime < 86400000L) {
            Log.info(TAG, "no need save sub host url.");
            return;
        }
        String apiUrl = CloudGrs.getInstance().getServerUrl(SUB_SERVICE_NAME, SERVICE_SUB_API_KEY);
        String webUrl = CloudGrs.getInstance().getServerUrl(SUB_SERVICE_NAME, SERVICE_SUB_WEB_KEY);
        // Each URL is stored on its own, so a found URL is kept even if the other lookup came back
        // empty.
        if (!TextUtils.isEmpty(apiUrl)) {
            ConfigurationService.saveStringInConfigSp(context, PREFS_SUB_API_KEY, apiUrl);
        }
        if (!TextUtils.isEmpty(webUrl)) {
            ConfigurationService.saveStringInConfigSp(context, PREFS_SUB_WEB_KEY, webUrl);
        }

        // The timestamp is written only when both URLs were found, so a partial result is retried
        // on the next call instead of waiting 24 hours.
        if (!TextUtils.isEmpty(apiUrl) && !TextUtils.isEmpty(webUrl)) {
            ConfigurationService.saveLongInConfigSp(context, PREFS_SUB_SAVE_TIME_KEY, currentTime);
        }
    }

    public static String getSubApiUrl(Context context) {
        if (context == null) {
            Log.error(TAG, "get sub api url fail.");
            return "";
        }
        // Returns the last saved URL or, before any save, the packaged sub_api_url string; "" only
        // when context is null.
        return ConfigurationService.getStringInConfigSp(context, PREFS_SUB_API_KEY,
            context.getResources().getString(R.string.sub_api_url));
    }

    public static String getSubWebHost(Context context) {
        if (context == null) {
            Log.error(TAG, "get sub web url fail.");
            return "";
        }
        return ConfigurationService.getStringInConfigSp(context, PREFS_SUB_WEB_KEY,
            context.getResources().getString(R.string.sub_web_url));
    }

    public static boolean isSelfDevelopedH5(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String subWebHost = ConfigurationService.getStringInConfigSp(context, PREFS_SUB_WEB_KEY,
            context.getResources().getString(R.string.sub_web_url));
        if (TextUtils.isEmpty(subWebHost)) {
            return false;
        }
        // Plain prefix test of the raw URL string against the saved or packaged web host.
        return url.startsWith(subWebHost);
    }

    public static String getServiceManagePageUrl(Context context) {
        if (context == null) {
            return "";
        }
        int theme = TrueSubscriptionUtils.getBrandThemeType(context);
        String host = getSubWebHost(context);
        String path = ConfigurationService.getInstance().getServiceManagePath(context);
        // An empty path gives "" rather than a URL made of the host and query alone.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Example: with theme type 2 the result is host, then path, then
        // "?fullScreen=true&themeType=2"; no separator is added between host and path.
        String params = SERVICE_MANAGE_PAGE_PARAMS + theme;
        return host + path + params;
    }
}

package com.hihonor.calendar.subscription.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.secure.android.common.webview.UriUtil;

import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

/**
 * jump url related utility class: load url with browser, load url with app, check url and load it with
 * the most suitable source
 */
public class JumpUrlUtils {
    public static final String DARK_STATUS_ON = "1";

    public static final String DARK_STATUS_OFF = "0";

    /**
     * action - url load failed with network off
     */
    public static final int LOAD_URL_NET_UNCONNECTED = -1;

    /**
     * action - url load failed without network permission
     */
    static final int LOAD_URL_NET_WITHOUT_PERMISSION = -3;
    static final int LOAD_URL_DEVICE_NOT_SUPPORT = -4;
    private static final int LOAD_URL_EMPTY = -2;
    /**
     * action - url load success with WebView inner
     */
    public static final int LOAD_URL_WITH_WEB_VIEW = 1;
    /**
     * action - url load success with browser
     */
    private static final int LOAD_URL_WITH_BROWSER = 2;
    /**
     * action - url load success with other app
     */
    private static final int LOAD_URL_WITH_APP = 3;

    private static final String TAG = JumpUrlUtils.class.getSimpleName();

    private JumpUrlUtils() {
    }

    /**
     * check url and load it with the most suitable action
     *
     * @param context
     * @param url     web url
     * @param from    source of the jump
     */
    public static int checkUrlAndJump(Context context, String url, String from) {

        return checkUrlAndJump(context, url, from, null);
    }

    /**
     * check url and load it with the most suitable action
     *
     * @param context
     * @param url     web url
     * @param from    source of the jump
     */
    public static int checkUrlAndJump(Context context, String url, String from, String channelId) {

        // Returns an action code for the branch taken, not whether an activity actually started.
        // An empty or null url returns LOAD_URL_EMPTY before anything else runs.
        if (TextUtils.isEmpty(url)) {
            return LOAD_URL_EMPTY;
        }

        // Anything that is not http or https, such as an intent: or app scheme, goes to an outer
        // app and skips the trust check.
        if (!URLUtil.isNetworkUrl(url)) {
            loadUrlWithOuterApp(url, context, from);
            return LOAD_URL_WITH_APP;
        }
        String[] trustList = ConfigurationService.getTrustList(context);
        boolean inTrust = UriUtil.isUrlHostAndPathInWhitelist(url, trustList);
        boolean withBrowser = isUrlWithBrowser(url);
        // A trusted host and path opens in the in-app WebView unless the url asks for the browser.
        // The "honor" channel always opens in the WebView, trusted or not. Everything else goes to
        // the system browser.
        if (inTrust && !withBrowser) {
            loadUrlWithWebView(url, context, from, channelId);
            return LOAD_URL_WITH_WEB_VIEW;
        } else if (TextUtils.equals(channelId, "honor")) {
            loadUrlWithWebView(url, context, from, channelId);
            return LOAD_URL_WITH_WEB_VIEW;
        } else {
            loadUrlWithBrowser(url, context, from);
            return LOAD_URL_WITH_BROWSER;
        }
    }

    /**
     * load url with WebView
     *
     * @param url  web url
     * @param from source of the jump
     */
    public static void loadUrlWithWebView(String url, Context context, String from, String channelId) {
        Log.i(TAG, "loadUrlWithWebView");
        if (TextUtils.isEmpty(url) || context == null) {
            Log.i(TAG, "loadUrlWithWebView TextUtils.isEmpty(url) || context == null");
            return;
        }

        Intent intent;
        // The two channels open different SubWebViewActivity classes with the same extras.
        if (TextUtils.equals(channelId, "honor")) {
            intent = new Intent(context, SubWebViewActivity.class);
        } else {
            intent = new Intent(context, com.hihonor.calendar.subscription.view.activity.SubWebViewActivity.class);
        }
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        intent.putExtra("dark", getDarkStatus(url));
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonUtils.safeStartActivity(context, intent, TAG);
    }

    /**
     * Reads the "dark" query parameter and is true only for the value "1". With no query, or a
     * pair without "=", the exception is caught and the result is false. Example: "?a=1&dark=1"
     * gives true.
     */
    private static boolean getDarkStatus(String url) {
        try {
            URL urlPage = new URL(url);
            String query = urlPage.getQuery();
            String[] split = query.split("&");
            for (String urlSplit : split) {
                String[] parameter = urlSplit.split("=");
                String key = URLDecoder.decode(parameter[0], "UTF-8");
                String value = URLDecoder.decode(parameter[1], "UTF-8");
                if ("dark".equals(key)) {
                    return DARK_STATUS_ON.equals(value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * check if the url should be loaded with default browser
     *
     * @param url web url
     * @return true is it should be loaded with default browser, vice ver
     */
    public static boolean isUrlWithBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // This is a case-insensitive substring test anywhere in the url. "Browser=TRUE" and
        // "xbrowser=true" both match.
        String lowerCUrl = url.toLowerCase(Locale.ENGLISH).trim();
        // If the URL carries browser=true, the default browser is used.
        return lowerCUrl.contains("browser=true");
    }

    public static void loadUrlWithBrowser(String url, Context context, String from) {
        Log.i(TAG, "loadUrlWithBrowser");
        if (TextUtils.isEmpty(url) || context == null) {
            Log.i(TAG, "loadUrlWithBrowser TextUtils.isEmpty(url) || context == null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse(url);
        intent.setData(uri);

        // 调用系统安装的浏览器
        PackageManager manager = context.getPackageManager();
        // The activity is started, and the open reported, only if some activity resolves the VIEW
        // intent. Otherwise nothing happens.
        if (uri != null && manager != null) {
            List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.size() > 0) {
                CommonUtils.safeStartActivity(context, intent, TAG);
                SubReportHelper.getInstance().reportBrowserOpen(context, uri.getHost(), from);
            }
        }
    }

    /**
     * if given url should be loaded with browser or Other applications. if the url
     * should be load with Browser or Other applications, then use the app to jump
     * to url.
     *
     * @param url       web url
     * @param context   context
     * @param from      source of the jump
     * @param whiteList trust list of host and path
     * @return true if it be loaded with browser or Other applications, vice versa
     */
    public static boolean checkIfLoadWithOuter(String url, Context context, String from, String[] whiteList) {
        // Returns false only when the caller should keep the url in its own WebView. Unlike
        // checkUrlAndJump, there is no "honor" channel override here.
        if (!URLUtil.isNetworkUrl(url)) {
            loadUrlWithOuterApp(url, context, from);
            return true;
        }

        boolean inTrust = UriUtil.isUrlHostAndPathInWhitelist(url, whiteList);
        boolean withBrowser = isUrlWithBrowser(url);

        if (inTrust && !withBrowser) {
            return false;
        } else {
            loadUrlWithBrowser(url, context, from);
            return true;
        }
    }

    public static void loadUrlWithOuterApp(String url, Context context, String from) {
        if (TextUtils.isEmpty(url) || context == null) {
            Log.i(TAG, "loadUrlWithWebView TextUtils.isEmpty(url) || context == null");
            return;
        }

        try {
            // only match activities that may be invoked from a browser, with no explicit component or selector
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            CommonUtils.safeStartActivity(context, intent, TAG);
            // The report follows the start call whether or not an app handled the intent.
            Uri uri = Uri.parse(url);
            if (uri != null) {
                SubReportHelper.getInstance().reportOuterAppOpen(context, uri.getScheme(), uri.getHost(),
                        uri.getPath(), from);
            }
        } catch (URISyntaxException e) {
            // An unparsable url starts nothing.
            Log.i(TAG, "loadUrlWithOuterApp URISyntaxException");
        }
    }

    /**
     * 将url中的themeType修改为实际页面的theme
     *
     * @param url     link
     * @param context
     */
    public static String updateThemeType(String url, Context context) {
        // Returns "" for an empty url or null context. Each "themeType=" value up to the next "&"
        // is replaced. Example: "p?themeType=x&b=1" becomes "p?themeType=<brand theme>&b=1". A url
        // without themeType comes back unchanged.
        if (TextUtils.isEmpty(url) || context == null) {
            return "";
        }

        int themeType = TrueSubscriptionUtils.getBrandThemeType(context);
        String replaceFirst = "(themeType=[^&]*)";
        String replace = "themeType=" + themeType;
        return url.replaceAll(replaceFirst, replace);
    }
}

/*
 * Prepares a WebView to show a bundled privacy page, and picks which locale folder of the app
 * assets holds that page. setWebView applies settings, injects PrivacyJsInterface under
 * JS_DISPLAY_STATUS, and loads the URL built by getAssetPath. It also installs a client that
 * rewrites finished pages and hands every navigation to an outside app. getAssetPath reads the
 * default Locale, getAssetFolderName turns it into a candidate folder such as zh_CN, and
 * getFolderNameByFile checks that folder and then a fallback through AssetManager listings,
 * settling on en when nothing matches. All members are static and the class keeps no state.
 */
package com.hihonor.calendar.mapsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapPrivacyUtils {
    /**
     * Name under which the bridge object appears on the page's window, so page script calls it as
     * displayStatus.isOobeStatus() and so on.
     */
    public static final String JS_DISPLAY_STATUS = "displayStatus";

    // 去除a标签的js
    public static final String JS_REMOVE_ANCHORS = "javascript:(function () {"
        + "var elements = document.getElementsByTagName('a');"
        + "for (var i = elements.length; i-- > 0;) {"
        + "var element = elements[i];"
        + "var text = element.firstChild;"
        + "element.parentNode.replaceChild(text, element);"
        + "}" + "})()";

    // 禁止在webview上点击文本
    public static final String JS_BLOCK_TOUCH = "javascript:(function () {"
        + "document.documentElement.style.webkitUserSelect='none';"
        + "document.documentElement.style.webkitTouchCallout='none';"
        + "})()";

    private static final String TAG = "MapPrivacyUtils";

    /**
     * URL prefix for loadUrl; it must name the same asset folder that PRIVACY_DIR names for
     * AssetManager.list, or the existence checks and the loaded page would disagree.
     */
    private static final String PRIVACY_HTML_DIR = "file:///android_asset/privacy/";

    /**
     * The same folder written relative to the assets root, which is the form AssetManager.list
     * takes in isFileExist.
     */
    private static final String PRIVACY_DIR = "privacy/";

    private static final String LANGUAGE_ZH = "zh";

    private static final String LANGUAGE_MY = "my";

    private static final String LANGUAGE_EN = "en";

    private static final String COUNTRY_ZG = "ZG";

    private static final String COUNTRY_CN = "CN";

    private static final String COUNTRY_HK = "HK";

    private static final String COUNTRY_TW = "TW";

    private static final String COUNTRY_GB = "GB";

    private static final String COUNTRY_MO = "MO";

    private static final String COUNTRY_SG = "SG";

    private static final String SCRIPT_HANS = "Hans";

    private static final String SCRIPT_QAAG = "Qaag";

    private static final String FILE_SEPARATOR = File.separator;

    private MapPrivacyUtils() {
    }

    /**
     * Does nothing for a null WebView; the context is handed on to the bridge object and the
     * client, which use it to launch activities.
     */
    public static void setWebView(Context context, WebView webView, String pageName) {
        if (webView != null) {
            // 设置网页背景为透明
            webView.setBackgroundColor(0);
            // 去除一般的滚动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // 启动JS
            webView.getSettings().setJavaScriptEnabled(true);
            // 关闭概览模式
            webView.getSettings().setLoadWithOverviewMode(false);
            // 关闭密码明文保存
            webView.getSettings().setSavePassword(false);
            // 禁止文件访问
            webView.getSettings().setAllowFileAccess(false);
            // Added before loadUrl because WebView exposes an injected object only to pages loaded
            // after the call, so the privacy page's script can reach it on its first load.
            webView.addJavascriptInterface(new PrivacyJsInterface(context), JS_DISPLAY_STATUS);
            webView.loadUrl(getAssetPath(context, pageName));
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setGeolocationEnabled(false);
            // removeJavascriptInterface
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");

            // The client's onPageFinished is what strips links in OOBE state and publishes
            // window.apiLevel to the page.
            setWebViewClient(context, webView);
        }
    }

    /**
     * The anonymous client captures context for both the OOBE check and launching the outside
     * viewer.
     */
    private static void setWebViewClient(Context context, WebView webView) {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view == null) {
                    return;
                }
                // Only in OOBE state are selection and links removed; outside it the anchors stay,
                // though taps on them still go out through shouldOverrideUrlLoading. The anchor
                // script walks the live anchor list from its end, because each replacement shrinks
                // that list, and keeps only each anchor's first child node.
                if (CommonUtils.isOOBEState(TAG, context)) {
                    // 禁用长按文本复制
                    view.evaluateJavascript(JS_BLOCK_TOUCH, null);
                    // 去除超链接
                    view.evaluateJavascript(JS_REMOVE_ANCHORS, null);
                }
                // Runs after every finished load in every state, giving page script the device API
                // level as a global, e.g. "window.apiLevel = 33;".
                int apiLevel = Build.VERSION.SDK_INT;
                webView.evaluateJavascript("window.apiLevel = " + apiLevel + ";", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 在js执行完成后可以在控制台中看到值
                        Log.d(TAG, "Script executed with result: " + value);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 强制跳转至浏览器，禁止网页跳转
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                // Every navigation the page attempts becomes an ACTION_VIEW intent for the
                // requested URL. Returning true keeps the WebView from loading it itself, whether
                // or not an activity was started.
                CommonUtils.safeStartActivity(context, intent, TAG);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Returns an empty string for a null context or an empty pageName; otherwise it always returns
     * a full URL, because the folder falls back to en. For example, locale zh-Hans-CN gives
     * language zh, country cn and script Hans, which leads to folder zh_CN if that folder holds
     * the page.
     */
    public static String getAssetPath(Context context, String pageName) {
        if (context == null || TextUtils.isEmpty(pageName)) {
            return "";
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.CHINESE);
        String country = locale.getCountry().toLowerCase(Locale.CHINESE);
        AssetManager assetManager = context.getAssets();
        // getScript returns an empty string when the locale carries no script, e.g. a plain zh-CN
        // locale.
        String script = locale.getScript();
        Log.i(TAG, "language: " + language + ", country: " + country + ", script: " + script);
        String folderName = getAssetFolderName(assetManager, language, country, pageName, script);
        return PRIVACY_HTML_DIR + folderName + FILE_SEPARATOR + pageName;
    }

    /**
     * A candidate is built only when language_COUNTRY contains zh; any other locale passes an
     * empty candidate. For example, zh with country mo and script Hant maps to MO, giving zh_MO,
     * and zh_HK is tried if zh_MO lacks the page.
     */
    private static String getAssetFolderName(AssetManager assetManager, String language, String country,
                                             String pageName, String script) {
        String localCountry;
        String localLanguage = "";
        String folderName = "";
        // 兼容标准写法的时候
        if (!TextUtils.isEmpty(country.toUpperCase(Locale.ENGLISH))) {
            localLanguage = "_" + country.toUpperCase(Locale.ENGLISH);
        }
        String languageAndCountry = language + localLanguage;
        if (isSpecialLanguage(languageAndCountry)) {
            localCountry = getSpecialLanguageLocalCountry(language, script, country.toUpperCase(Locale.ENGLISH));
            Log.i(TAG, "localCountry: " + localCountry);

            // 兼容本地语言为特殊语言的情况
            localLanguage = "_" + localCountry.toUpperCase(Locale.ENGLISH);
            // The mapped country replaces the real one in the candidate, so zh with country us and
            // script Hant yields zh_TW.
            folderName = language + localLanguage;
        }

        folderName = getFolderNameByFile(assetManager, language, pageName, folderName);

        // 找不到时使用英文
        if (TextUtils.isEmpty(folderName)) {
            folderName = LANGUAGE_EN;
        }
        Log.i(TAG, "folderName: " + folderName);
        return folderName;
    }

    /**
     * Tries the candidate first. A candidate containing MO then tries the same name with HK, and
     * returns empty if that also fails, without trying the bare language. Any other candidate
     * falls back to the bare language folder. An empty candidate is checked against the privacy
     * root itself, and a hit there still returns empty. An empty return makes the caller use en.
     */
    private static String getFolderNameByFile(AssetManager assetManager, String language, String fileName,
                                              String folderName) {
        boolean isFileExistFlag = isFileExist(assetManager, fileName, folderName);
        if (isFileExistFlag) {
            return folderName;
        }
        // 特殊处理，文件夹名含MO时改用HK
        if (folderName != null && folderName.contains(COUNTRY_MO)) {
            String folderNameHk = folderName.replace(COUNTRY_MO, COUNTRY_HK);
            boolean isFileExistFlagHk = isFileExist(assetManager, fileName, folderNameHk);
            if (isFileExistFlagHk) {
                return folderNameHk;
            }
        } else {
            // 退回到仅语言名的文件夹
            boolean isFileExistFlag1 = isFileExist(assetManager, fileName, language);
            if (isFileExistFlag1) {
                return language;
            }
            Log.w(TAG, "getAssetFolderName: using default folderName");
        }
        return "";
    }

    /**
     * Matching is case sensitive, and the country suffix is upper-cased, so only a lowercase
     * language part containing zh can match.
     */
    private static boolean isSpecialLanguage(String language) {
        if (language == null) {
            return false;
        }
        return language.contains(LANGUAGE_ZH);
    }

    /**
     * Hans script always maps to CN regardless of country. Other zh scripts keep MO or HK, map CN
     * or SG with no script to CN, and map every other country to TW. For example, "Hant" with "MO"
     * gives "MO", and "" with "SG" gives "CN". Non-"zh" languages keep their country.
     */
    private static String getSpecialLanguageLocalCountry(String language, String script, String country) {
        String localCountry = "";
        switch (language) {
            case LANGUAGE_ZH:
                if (SCRIPT_HANS.equals(script)) {
                    localCountry = COUNTRY_CN;
                } else {
                    switch (country) {
                        case COUNTRY_MO:
                        case COUNTRY_HK:
                            localCountry = country;
                            break;
                        case COUNTRY_CN:
                        case COUNTRY_SG:
                            // A script other than Hans with country CN or SG, for example Hant,
                            // lands on TW.
                            localCountry = TextUtils.isEmpty(script) ? COUNTRY_CN : COUNTRY_TW;
                            break;
                        default:
                            localCountry = COUNTRY_TW;
                            break;
                    }
                }
                break;
            default:
                localCountry = country;
                break;
        }
        return localCountry;
    }

    /**
     * Lists the direct entries of privacy/<folderName> and compares each one with the page name
     * exactly. A missing entry and a listing failure both count as absent.
     */
    private static boolean isFileExist(AssetManager assetManager, String params, String folderName) {
        String privacyPageDir = PRIVACY_DIR + folderName;
        try {
            List<String> files = Arrays.asList(assetManager.list(privacyPageDir));
            return files.contains(params);
        } catch (IOException e) {
            Log.e(TAG, "isFileExist has an IOException!");
        }
        return false;
    }
}

package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.WebView;

import app.log.ActionDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * 地图隐私工具类
 *
 */
public final class MapPrivacyUtils {
    private static final String fileSeparator = File.separator;

    /**
     * Checks by exact name whether fileName is among the entries listed for the asset path
     * computed on the first line. An IOException counts as absent.
     */
    private static boolean isAssetFileExist(AssetManager assetManager, String fileName, String folderName) {
        String assetPath = androidx.constraintlayout.motion.widget.d_2.e("privacy/", folderName);
        try {
            String[] files = assetManager.list(assetPath);
            return Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            CalendarLog.logError("MapPrivacyUtils", "isFileExist has an IOException!");
            return false;
        }
    }

    /**
     * 加载隐私页面。
     *
     * @param context 上下文
     * @param webView web控件
     * @param fileName 文件名
     */
    public static void loadPrivacyPage(Context context, WebView webView, String fileName) {
        String folderName;
        if (webView == null) {
            return;
        }
        // The background is transparent (0) and both scrollbars are hidden. JavaScript must be
        // enabled for the displayStatus bridge and for the evaluateJavascript calls in
        // WebViewPrivacyClient to run.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        // Page scripts reach PrivacyJsInterface through the global name displayStatus.
        webView.addJavascriptInterface(new PrivacyJsInterface(context), "displayStatus");
        String path = "";
        // With a null context or an empty fileName, path stays empty and loadUrl receives an empty
        // string.
        if (context != null && !TextUtils.isEmpty(fileName)) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage().toLowerCase(Locale.CHINESE);
            String country = locale.getCountry().toLowerCase(Locale.CHINESE);
            AssetManager assets = context.getAssets();
            String script = locale.getScript();
            CalendarLog.logInfo("MapPrivacyUtils",
                    ActionDispatcher.concatFive("language: ", language, ", country: ", country, ", script: ")
                            .append(script).toString());
            String upperCountry = country.toUpperCase(Locale.ENGLISH);
            String localeTag = androidx.concurrent.futures.a_2.c(language,
                    !TextUtils.isEmpty(upperCountry)
                            ? androidx.constraintlayout.motion.widget.d_2.e("_", upperCountry) : "");
            // Only locales whose tag contains zh get a language_COUNTRY folder. Hans maps to CN,
            // HK and MO are kept, and any other Chinese country, or none, maps to TW. For example,
            // zh with script Hant and country SG gives zh_TW. Every other locale leaves folderName
            // empty.
            if (localeTag != null && localeTag.contains("zh")) {
                if ("zh".equals(language)) {
                    if ("Hans".equals(script)) {
                        upperCountry = "CN";
                    } else if (!(upperCountry.equals("HK") || upperCountry.equals("MO"))) {
                        upperCountry = "TW";
                    }
                }
                CalendarLog.logInfo("MapPrivacyUtils", "localCountry: " + upperCountry);
                folderName = language + "_" + upperCountry.toUpperCase(Locale.ENGLISH);
            } else {
                folderName = "";
            }
            // Tries the full folder first. For a folder containing MO it tries only the HK variant
            // next, so zh_MO never reaches the language-only check. Otherwise it tries the bare
            // language folder.
            if (isAssetFileExist(assets, fileName, folderName)) {
                path = folderName;
            } else if (folderName != null && folderName.contains("MO")) {
                String hkFolderName = folderName.replace("MO", "HK");
                if (isAssetFileExist(assets, fileName, hkFolderName)) {
                    path = hkFolderName;
                }
            } else if (isAssetFileExist(assets, fileName, language)) {
                path = language;
            } else {
                CalendarLog.logWarn("MapPrivacyUtils", "getAssetFolderName: using default folderName");
            }
            folderName = path;
            // An empty path means no folder matched, so English is used. For example, fr_FR with
            // no fr folder loads from en.
            if (TextUtils.isEmpty(folderName)) {
                folderName = "en";
            }
            CalendarLog.logInfo("MapPrivacyUtils", "folderName: " + folderName);
            StringBuilder sb = new StringBuilder();
            sb.append("file:///android_asset/privacy/");
            sb.append(folderName);
            path = androidx.constraintlayout.motion.widget.q_2.c(fileSeparator, fileName, sb);
        }
        webView.loadUrl(path);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        // These removals drop JavaScript interfaces that some WebView versions inject on their
        // own.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The client receives this same WebView so that its callbacks can run scripts on it.
        webView.setWebViewClient(new WebViewPrivacyClient(context, webView));
    }
}

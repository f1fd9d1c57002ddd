/*
 * Builds a log-friendly copy of a URL in which a host containing the brand keyword, in any letter
 * case, is replaced by a mask; any other URL is returned unchanged.
 */
package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLogger;

import java.net.URI;

public class UrlPrintUtil {
    private static final String BRAND_KEYWORD = "honor";

    private static final String MASK = "***";

    private static final String TAG = "UrlPrintUtil";

    public static String getPrintUrl(String url) {
        String printUrl;
        try {
            if (TextUtils.isEmpty(url)) {
                AdLogger.i("UrlPrintUtil", "getPrintUrl()...url is empty.");
                return "";
            }
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.toLowerCase()
                    .contains("honor"))
                printUrl = url.replace(host, "***");
            else
                printUrl = url;
        } catch (Throwable e) {
            // A malformed URL makes URI.create throw, and the result is then an empty string
            // rather than the raw URL, as for empty input.
            AdLogger.w("UrlPrintUtil", "getPrintUrl()...error = " + e);
            return "";
        }
        return printUrl;
    }
}

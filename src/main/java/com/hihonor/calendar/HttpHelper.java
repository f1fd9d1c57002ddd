/*
 * Holds string constants for HTTP method names and request header keys, plus two checks that
 * compare a method string against GET or POST.
 */
package com.hihonor.calendar;

import android.text.TextUtils;

public class HttpHelper {
    private HttpHelper(){}
    public interface RequestMethod {
        String GET = "GET";
        String POST = "POST";
    }

    /*
     * HeaderKey
     */
    public interface HeaderKey {
        String USER_AGENT = "User-Agent";
        String ACCEPT_LANGUAGE = "Accept-Lang";
        String ACCOUNT_BRAND = "x-accountbrand";
        String APP_BRAND = "x-appbrand";
        String DEVICE_MODEL = "x-devicemodel";
        String BRAND_CHANNEL = "x-brandchannel";
        String PACKAGE_NAME = "x-pkgName";
        String OTHER_PACKAGE_NAME = "x-packagename";
        String PACKAGE_SIGN = "x-pkgsign";
        String X_CLIENT_TRACE_ID = "x-clienttraceid";
        String X_CLIENT_VERSION = "x-client-version";
        String IF_NONE_MATCH = "If-None-Match";
    }

    /**
     * get请求判断
     */
    public static boolean isGetRequest(String requestMethod) {
        // Null or empty input gives false; the equals check is case-sensitive, so "get" is also
        // rejected.
        if(TextUtils.isEmpty(requestMethod)){
            return false;
        }
        return RequestMethod.GET.equals(requestMethod);
    }

    /**
     * post请求判断
     */
    public static boolean isPostRequest(String requestMethod) {
        // Same rules as the GET check: null or empty gives false, and only the exact upper-case
        // "POST" gives true.
        if(TextUtils.isEmpty(requestMethod)){
            return false;
        }
        return RequestMethod.POST.equals(requestMethod);
    }
}

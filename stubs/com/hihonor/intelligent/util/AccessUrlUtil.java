// Stand-in for the voice kit SDK (not served): holds the cloud access address the kit found at init.
package com.hihonor.intelligent.util;

import android.content.Context;

public final class AccessUrlUtil {
    private static volatile String accessUrl = "";
    private static volatile Context appContext;

    private AccessUrlUtil() {
    }

    public static String getAccessUrl() {
        return accessUrl;
    }

    public static void setAccessUrl(String url) {
        accessUrl = url == null ? "" : url;
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}

/*
 * Reads an app id from the application's manifest meta-data once and caches it for the process.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;

public class DeviceUtils {

    private static String mWeChatAppId = null;

    public synchronized static String getWeChatAppId(Context context) {
        // Only null means not loaded, so a "" from a failed load is cached and never retried.
        if (mWeChatAppId == null) {
            mWeChatAppId = loadWeChatAppId(context);
        }
        return mWeChatAppId;
    }

    private static String loadWeChatAppId(Context context) {
        String appId = "";
        try {
            // metaData is null when the manifest declares none; the exception is caught and ""
            // returned.
            appId = context.getApplicationInfo().metaData.getString("com.tencent.mm.opensdk.APP_ID", "");
            Logger.d("DeviceUtils", "loadWeChatAppId: " + appId);
            return appId;
        } catch (Exception e) {
            Logger.e("DeviceUtils", "getWechatAppId error:" + e);
        }
        return "";
    }
}

/*
 * Collects device and app lookups: an app's version name through the package manager, and the
 * device model from a system property with Build.MODEL as fallback. It also reads the WeChat app
 * id once from this app's manifest metadata and caches it. A missing package falls back to the
 * caller's default, and a failed metadata read falls back to an empty string.
 */
package com.hihonor.osoperationsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

public class SystemUtils {

    private static String mWeChatAppId;

    private static final String TAG = "SystemUtil";

    /**
     * 获取app的版本名
     *
     * @param context     Context
     * @param packageName 应用包名
     * @param defaultName 获取异常时的返回名
     * @return 版本名称
     */
    public static String getAppVersionName(Context context, String packageName, String defaultName) {
        if (TextUtils.isEmpty(packageName)) {
            return defaultName;
        }
        // context must be non-null; only packageName is checked, and only for empty. A package
        // with no versionName returns that null, not defaultName.
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            LogUtils.e(TAG, "NameNotFoundException in getVersionName");
            versionName = defaultName;
        }
        return versionName;
    }

    /**
     * 获取当前手机类别
     *
     * @return 当前手机类别 如ANA-AL00
     */
    public static String getDeviceCategory() {
        String deviceStr = SystemPropertiesEx.get("ro.product.model");
        if (deviceStr == null || deviceStr.isEmpty()) {
            deviceStr = Build.MODEL;
        }
        return deviceStr;
    }

    /**
     * 获取wechatId(用于分享sdk的Id)
     *
     * @param context context
     * @return wechatId
     */
    public static synchronized String getWeChatAppId(Context context) {
        // The cache is keyed on null, and loadWeChatAppId returns "" rather than null on failure.
        // A failed load is therefore cached too and not repeated. synchronized keeps two threads
        // from loading at once.
        if (mWeChatAppId == null) {
            mWeChatAppId = loadWeChatAppId(context);
        }
        return mWeChatAppId;
    }

    private static String loadWeChatAppId(Context context) {
        String appId = "";
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // metaData is null when the manifest declares no meta-data. Reading it then throws,
            // which the catch below turns into "".
            appId = appInfo.metaData.getString(Constant.WECHAT_APP_ID, "");
            LogUtils.d("DeviceUtils", "loadWeChatAppId: " + appId);
        } catch (Exception e) {
            LogUtils.e("DeviceUtils", "getWechatAppId error:" + e);
            appId = "";
        }
        return appId;
    }

}

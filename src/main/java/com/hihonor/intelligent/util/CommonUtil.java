/*
 * Static helpers that flatten a Bundle into a string map, resolve the calling app's package name
 * and version code, and map TTS settings to a channel code string.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.intelligent.report.ReportConstants;

import analytics.config.Logger3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /**
     * 将bundle数据类型转换成hashMap
     *
     * @param bundle bundle数据
     * @return 返回hashMap数据
     */
    public static HashMap<String, String> bundleToMap(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // A null value stays null. Any other is stored as its toString(), so typed values lose
            // their type.
            Object value = bundle.get(key);
            map.put(key, value == null ? null : value.toString());
        }
        return map;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName(Context context) {
        String pkgName = "";
        // 防空指针
        if (context == null || context.getPackageManager() == null) {
            return pkgName;
        }
        // Binder.getCallingUid gives the uid of the current IPC caller; outside a binder call it
        // is this process's own uid. getNameForUid can return null for an unknown uid.
        int callingUid = Binder.getCallingUid();
        pkgName = context.getPackageManager().getNameForUid(callingUid);
        return pkgName;
    }

    /**
     * 获取包名的版本
     *
     * @return 版本
     */
    public static String getPackageVersion(Context context, String pkgName) {
        // "0" is the fallback for a null context, an empty name or a package that is not
        // installed; getLongVersionCode is read with flags 0.
        if (context == null || StringUtil.isEmpty(pkgName)) {
            return "0";
        }
        PackageManager packageManager = context.getPackageManager();
        long verCode;
        try {
            verCode = packageManager.getPackageInfo(pkgName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            Logger3.error(TAG, "get Package info failed.");
            return "0";
        }
        return Long.toString(verCode);
    }

    /**
     * 网络连接通道
     * @param bRealTts 是否个性化语音
     * @param connectMode 连接模式
     * @return 网络连接通道
     */
    public static String getSynChannel(boolean bRealTts, int connectMode) {
        // Without personal TTS, connectMode 0 gives "0", 1 gives "2" and any other value gives
        // "1". With it, "0" requires ro.soc.model to be in PERSONAL_TTS_PLATFORM_LIST; an unset
        // property reads as "" and falls through to "1".
        if (!bRealTts) {
            if (connectMode == 0) {
                return "0";
            }
            if (connectMode == 1) {
                return "2";
            }
            return "1";
        }
        String platform = SystemPropertiesEx.get("ro.soc.model", "");
        if (null != platform && ReportConstants.PERSONAL_TTS_PLATFORM_LIST.contains(platform)) {
            return "0";
        }
        return "1";
    }
}

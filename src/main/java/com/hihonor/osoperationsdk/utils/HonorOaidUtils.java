/*
 * Fetches the device's OAID from the advertising identifier client and returns it as a string,
 * using the literal "undefined" whenever no usable id is available. The method is synchronized, so
 * concurrent callers run the lookup one at a time.
 */
package com.hihonor.osoperationsdk.utils;

import android.content.Context;

import com.hihonor.ads.identifier.AdvertisingIdClient;
import com.hihonor.osoperationsdk.common.LogUtils;

/**
 * HonorOaidUtils
 */
public class HonorOaidUtils {
    private static final String TAG = "HonorOaidUtils—>";

    /**
     * 获取OAID
     *
     * @param context context参数
     * @return oaid - Open Anonymous Device Identifier
     */
    public static synchronized String getHonorOaid(Context context) {
        try {
            AdvertisingIdClient.Info honorOaid = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null info, an empty id and any exception from the lookup all map to the same
            // "undefined" result, so callers must compare against that string rather than check
            // for null.
            if (honorOaid != null) {
                if (!honorOaid.id.isEmpty()) {
                    String oaid = honorOaid.id.toString();
                    LogUtils.i(TAG, "getHonorOaid : " + oaid);
                    return oaid;
                } else {
                    return "undefined";
                }
            } else {
                return "undefined";
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getHonorOaid Error : " + e);
            return "undefined";
        }
    }
}

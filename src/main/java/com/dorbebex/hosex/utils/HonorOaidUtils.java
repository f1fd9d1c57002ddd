/*
 * Fetches the advertising id through AdvertisingIdClient and returns "undefined" when there is no
 * info, the id is empty, or the call throws. The method is synchronized, so concurrent callers are
 * served one at a time.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;

import com.hihonor.ads.identifier.AdvertisingIdClient;

public class HonorOaidUtils {

    private static final String TAG = "HonorOaidUtils—>";

    public synchronized static String getHonorOaid(Context context) {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (advertisingIdInfo != null) {
                if (advertisingIdInfo.id.isEmpty()) {
                    return "undefined";
                }
                String honorOaid = advertisingIdInfo.id.toString();
                Logger.d(TAG, "getHonorOaid : " + honorOaid);
                return honorOaid;
            }
            return "undefined";
        } catch (Exception e) {
            Logger.e(TAG, "getHonorOaid Error : " + e);
            return "undefined";
        }
    }

}

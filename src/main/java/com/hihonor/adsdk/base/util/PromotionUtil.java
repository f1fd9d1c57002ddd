/*
 * Decides whether an ad promotes a download by checking its promotion purpose code, with a null ad
 * counted as not a download.
 */
package com.hihonor.adsdk.base.util;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.AdLogger;

public class PromotionUtil {
    private static final String TAG = "PromotionUtil";

    public static boolean isDownloadPurpose(int promotionPurpose) {
        // Purposes 0 and 4 are the only download values; every other number, including negatives,
        // gives false.
        boolean isDownloadPurpose = (promotionPurpose == 0 || promotionPurpose == 4);
        return isDownloadPurpose;
    }

    public static boolean isDownloadPromotion(BaseAd baseAd) {
        if (baseAd == null) {
            AdLogger.w("PromotionUtil", "isDownloadPromotion baseAd is null");
            return false;
        }
        return isDownloadPurpose(baseAd.getPromotionPurpose());
    }
}

/*
 * Chooses and builds the ad view for one ad. createAdView rejects null input and unsupported
 * template levels, then asks getAdType to map the level and the ad's sub-type to one of the
 * AD_TYPE codes; at level 1.1 the ad's promotion purpose also counts. It then constructs the
 * matching MediaAd subclass. Any combination without a mapping ends as AD_TYPE_UNKNOWN and a null
 * view, so callers must handle null.
 */
package com.hihonor.osoperationsdk.manager.factory;

import android.content.Context;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.view.MediaAd;
import com.hihonor.osoperationsdk.view.MediaAdBigCard;
import com.hihonor.osoperationsdk.view.MediaAdBigCoverOrVideo;
import com.hihonor.osoperationsdk.view.MediaAdLittleCover;

/**
 * AdViewFactory.
 */
public class AdViewFactory {
    private static final String TAG = "AdViewFactory";
    /**
     * Returned by getAdType for unmapped combinations; createAdView has no case for it and returns
     * null.
     */
    private static final int AD_TYPE_UNKNOWN = 0;
    private static final int AD_TYPE_LITTLE_COVER = 1;
    private static final int AD_TYPE_BIG_COVER_OR_VIDEO = 2;
    private static final int AD_TYPE_BIG_CARD = 3;
    private static final int AD_TYPE_LITTLE_COVER_WITH_BUTTON = 11;

    /**
     * create ad view.
     *
     * @param context              context.
     * @param mediaAdData          the data of ad view.
     * @param calendarAdTemplateLevel ad template level.
     * @return ad view.
     */
    public static MediaAd createAdView(Context context, MediaAdData mediaAdData,
                                       double calendarAdTemplateLevel) {
        MediaAd adView = null;
        if (context == null || mediaAdData == null) {
            LogUtils.i(TAG, "context or data is null");
            return null;
        }
        LogUtils.i(TAG, "createAdView calendarAdTemplateLevel " + calendarAdTemplateLevel);
        // Checked before getAdType, so only the four levels accepted by isValidateAd reach the
        // mapping; any other level returns null without reading the ad.
        if (!isValidateAd(calendarAdTemplateLevel)) {
            LogUtils.i(TAG, "createAdView calendarAdTemplateLevel invalid");
            return null;
        }
        int adType = getAdType(mediaAdData.getData(), calendarAdTemplateLevel);
        LogUtils.i(TAG, "createAdView adType " + adType);
        switch (adType) {
            case AD_TYPE_BIG_CARD:
                adView = new MediaAdBigCard(context, mediaAdData);
                break;
            case AD_TYPE_BIG_COVER_OR_VIDEO:
                adView = new MediaAdBigCoverOrVideo(context, mediaAdData);
                break;
            case AD_TYPE_LITTLE_COVER:
                // The boolean argument is the only difference between the two little-cover cases:
                // false here, true for AD_TYPE_LITTLE_COVER_WITH_BUTTON.
                adView = new MediaAdLittleCover(context, mediaAdData, false);
                break;
            case AD_TYPE_LITTLE_COVER_WITH_BUTTON:
                adView = new MediaAdLittleCover(context, mediaAdData, true);
                break;
            default:
                LogUtils.d(TAG, "createAdView unknown adType");
                break;
        }
        return adView;
    }

    /**
     * get ad view type.
     *
     * @param ad the ad.
     * @param calendarAdTemplateLevel ad template level.
     * @return ad view type.
     */
    public static int getAdType(PictureTextExpressAd ad, double calendarAdTemplateLevel) {
        LogUtils.i(TAG, "getAdType: level " + calendarAdTemplateLevel
                + " subType " + ad.getSubType());
        // Levels are compared with exact double equality, so the caller's value must equal the
        // literal exactly. Sub-type 4 maps only at levels 3 and 2, to big card and to big
        // cover-or-video; sub-types 5 and 10 map to a little cover at every level. Example: level
        // 1.1, sub-type 10 and promotion purpose 2 give AD_TYPE_LITTLE_COVER_WITH_BUTTON (11),
        // while purpose 1 gives AD_TYPE_LITTLE_COVER.
        if (calendarAdTemplateLevel == 3) {
            if (ad.getSubType() == 4) {
                return AD_TYPE_BIG_CARD;
            } else if (ad.getSubType() == 5 || ad.getSubType() == 10) {
                return AD_TYPE_LITTLE_COVER;
            }
        } else if (calendarAdTemplateLevel == 2) {
            if (ad.getSubType() == 4) {
                return AD_TYPE_BIG_COVER_OR_VIDEO;
            } else if (ad.getSubType() == 5 || ad.getSubType() == 10) {
                return AD_TYPE_LITTLE_COVER;
            }
        } else if (calendarAdTemplateLevel == 1.1) {
            if (ad.getSubType() == 5 || ad.getSubType() == 10) {
                if (ad.getPromotionPurpose() == 0 || ad.getPromotionPurpose() == 2) {
                    return AD_TYPE_LITTLE_COVER_WITH_BUTTON;
                } else {
                    return AD_TYPE_LITTLE_COVER;
                }
            }
        } else if (calendarAdTemplateLevel == 1) {
            if (ad.getSubType() == 5 || ad.getSubType() == 10) {
                return AD_TYPE_LITTLE_COVER;
            }
        }
        // Reached when the level matched but the sub-type did not, e.g. level 1 with sub-type 4,
        // or when the level is none of the four.
        return AD_TYPE_UNKNOWN;
    }

    /**
     * Verify that the ad level is valid by comparing value.
     *
     * @param calendarAdTemplateLevel ad template level.
     * @return whether the level is supported.
     */
    private static boolean isValidateAd(double calendarAdTemplateLevel) {
        // Must list the same levels that getAdType branches on; a level added here but not there
        // still ends as AD_TYPE_UNKNOWN and a null view.
        return calendarAdTemplateLevel == 3.0
                || calendarAdTemplateLevel == 2.0
                || calendarAdTemplateLevel == 1.1
                || calendarAdTemplateLevel == 1.0;
    }
}

package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.api.BaseAd;

/**
 * The creator of the picture-text ad view
 *
 */
public final class PictureTextAdViewFactory {
    private static String TAG = "PictureTextAdViewFactory";

    /**
     * Create a picture-text ad view
     *
     * @param context Context
     * @param ad The ad
     * @return Returns an AdView
     */
    public static PictureTextAdView createView(Context context, BaseAd ad) {
        PictureTextAdView adView = new PictureTextAdView(context);
        // The view is sized to its content in both directions. Params are set before setAd, so the
        // view already has them when the ad is bound.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        adView.setAd(ad);
        return adView;
    }
}

/*
 * A big-cover card with light-on-dark styling. It inflates its layout, sets download or info
 * visibility, and recolours the title, the ad flag and the safety texts with inverse colours. It
 * then loads the logo and the first ad image, connects clicks and safety links, and binds the ad
 * to both the card and its safety-element section. The colours are set in code, not taken from the
 * layout. A null context yields a null view.
 */
package com.dorbebex.hosex.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dorbebex.hosex.R;
import com.dorbebex.hosex.utils.Logger;

import data.AdData;

import com.hihonor.osoperationsdk.databinding.AdSixElementsBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverOrVideoBinding;

/**
 * 大卡片（封面或视频）
 */
public class MediaAdBigCoverOrVideo extends MediaAd {
    private static final String TAG = "AdBigCoverOrVideoView";

    public MediaAdBigCoverOrVideo(Context context, AdData mediaAdData) {
        super(context, mediaAdData);
    }

    /**
     * The title turns white. App name, developer, version, link texts, dividers and the ad flag
     * text take the inverse secondary colour. The ad flag and the info layout backgrounds take the
     * inverse placeholder colour. Colours are read from the context's resources on each call.
     */
    private void setTextColor(HosexItemAdBigCoverOrVideoBinding bi,Context context) {
        int placeholderInverseColor = context.getColor(R.color.hosex_magic_placeholder_inverse);
        int firstColor = context.getColor(R.color.hosex_color_white);
        int secondColor = context.getColor(R.color.hosex_magic_text_secondary_inverse);
        bi.sixElements.titleText.setTextColor(firstColor);
        bi.sixElements.adFlagClose.setAdFlagTextColor(secondColor);
        bi.sixElements.adFlagClose.setBgColor(placeholderInverseColor);
        bi.infoLayout.setBgColor(placeholderInverseColor);
        bi.sixElements.appNameText.setTextColor(secondColor);
        //安全六要素
        bi.sixElements.developerText.setTextColor(secondColor);
        bi.sixElements.versionText.setTextColor(secondColor);
        bi.sixElements.privacyText.setTextColor(secondColor);
        bi.sixElements.permissionText.setTextColor(secondColor);
        bi.sixElements.introText.setTextColor(secondColor);
        bi.sixElements.leftDividerText.setTextColor(secondColor);
        bi.sixElements.middleDividerText.setTextColor(secondColor);
        bi.sixElements.rightDividerText.setTextColor(secondColor);
    }

    @Override
    public View createAdView(Context context) {
        // Returning null leaves contentView null, because the base constructor stores this result.
        if (context == null) {
            Logger.d(TAG, "context is null");
            return null;
        }
        HosexItemAdBigCoverOrVideoBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.hosex_item_ad_big_cover_or_video, null, false);

        // Visibility depends only on the ad's promotion purpose, so it can run before the ad is
        // bound.
        updateDownAndInfoView(layoutBinding.downloadLayout, layoutBinding.infoLayout);

        setTextColor(layoutBinding,context);

        AdSixElementsBinding cb = layoutBinding.sixElements;
        loadImageUrl(cb.logoImage, mediaAdData.ad.getLogo(), context, R.drawable.hosex_default_icon_bg);
        // Only the first image is used as the cover; a null or empty list gives a null url.
        String url = coverAdImageUrl(mediaAdData.ad.getImages(),0);
        loadImageUrl(layoutBinding.coverImage, url, context, R.drawable.hosex_default_icon_big_crad_bg);
        setAdLayoutItemClick(layoutBinding.adRootView, layoutBinding.adFlagClose);
        setSixElementsClick(cb.privacyText, cb.permissionText, cb.introText);
        layoutBinding.sixElements.setAd(mediaAdData.ad);
        layoutBinding.setAd(mediaAdData.ad);
        // Passes the whole AdData, not only the SDK ad, to the exposure layout.
        layoutBinding.exposureLayout.setExposureData(mediaAdData);
        return layoutBinding.getRoot();
    }
}

/*
 * A big-cover card. It inflates its layout without a parent, loads the logo and the first ad image
 * as the cover, and sets up clicks, safety links and download or info visibility through MediaAd.
 * It then binds the ad to the layout and passes the data to its exposure view. A null context
 * yields a null view.
 */
package com.dorbebex.hosex.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dorbebex.hosex.R;
import com.dorbebex.hosex.utils.Logger;

import data.AdData;

import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverBinding;

/**
 * 大卡片
 */
public class MediaAdBigCard extends MediaAd {

    private static final String TAG = "AdBigCardView";

    public MediaAdBigCard(Context context, AdData mediaAdData) {
        super(context, mediaAdData);
    }

    @Override
    public View createAdView(Context context) {
        // Returning null leaves contentView null, because the base constructor stores whatever
        // this method returns.
        if (context == null) {
            Logger.d(TAG, "context is null");
            return null;
        }
        // Inflated with no parent and attachToRoot false, so the caller must add the returned root
        // to a container.
        HosexItemAdBigCoverBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosex_item_ad_big_cover, null, false);
        loadImageUrl(layoutBinding.sixElements.logoImage, mediaAdData.ad.getLogo(), context, R.drawable.hosex_default_icon_bg);

        // Uses only the first image; a null or empty list gives a null url.
        String url = coverAdImageUrl(mediaAdData.ad.getImages(),0);
        loadImageUrl(layoutBinding.coverImage , url, context, R.drawable.hosex_default_icon_big_crad_bg);

        //设置广告条目点击
        setAdLayoutItemClick(layoutBinding.adRootView, layoutBinding.adFlagClose);
        //安全六要素
        setSixElementsClick(layoutBinding.sixElements.privacyText, layoutBinding.sixElements.permissionText, layoutBinding.sixElements.introText);
        updateDownAndInfoView(layoutBinding.downloadLayout, layoutBinding.infoLayout);

        // The ad is bound to both the card and its nested safety-element section, since each
        // binding has its own ad variable.
        layoutBinding.setAd(mediaAdData.ad);
        layoutBinding.sixElements.setAd(mediaAdData.ad);
        layoutBinding.exposureLayout.setExposureData(mediaAdData);
        return layoutBinding.getRoot();
    }



}

/*
 * A small card with no cover image, whose logo width depends on the promotion purpose. Apart from
 * that, it follows the shared MediaAd flow: inflate, size and load the logo, connect clicks and
 * safety links, bind the ad and the hasButton flag, and pass the data to the exposure layout. A
 * null context yields a null view.
 */
package com.dorbebex.hosex.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.dorbebex.hosex.R;
import com.dorbebex.hosex.utils.Logger;

import data.AdData;

import com.hihonor.osoperationsdk.databinding.AdSixElementsBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemAdLittleCoverBinding;

/**
 * 小卡
 */
public class MediaAdLittleCover extends MediaAd {

    private static final String TAG = "AdLittleCoverView";

    /**
     * hasButton is stored by the base constructor before createAdView runs, so the binding below
     * sees the value passed here.
     */
    public MediaAdLittleCover(Context context, AdData mediaAdData, boolean hasButton) {
        super(context, mediaAdData, hasButton);
    }

    /**
     * Purpose 0 or 2 gives a 40dip-wide logo, and any other value 53dip; the height is 40dip in
     * both cases. The params object is read from logoFrame and then set on logoImage, so the new
     * width and height land in the params object read from logoFrame, which logoImage now uses as
     * well.
     */
    private void loadCoverSize(HosexItemAdLittleCoverBinding layoutBinding, Context context) {
        // 根据推广目的调整图标宽度
        int pur = mediaAdData.ad.getPromotionPurpose();
        Logger.d(TAG, "getPromotionPurpose ==" + pur);
        // The cast assumes logoFrame sits in a LinearLayout.
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) layoutBinding.sixElements.logoFrame.getLayoutParams();
        if (pur == 0 || pur == 2) {
            rlp.width = context.getResources().getDimensionPixelSize(R.dimen.ui_40_dip);
        } else {
            rlp.width = context.getResources().getDimensionPixelSize(R.dimen.ui_53_dip);
        }
        rlp.height = context.getResources().getDimensionPixelSize(R.dimen.ui_40_dip);
        AdSixElementsBinding cb = layoutBinding.sixElements;
        cb.logoImage.setLayoutParams(rlp);
        // Loads the logo only after its size is set.
        loadImageUrl(cb.logoImage, mediaAdData.ad.getLogo(), context, R.drawable.hosex_default_icon_bg);
    }

    @Override
    public View createAdView(Context context) {
        // Returning null leaves contentView null, because the base constructor stores this result.
        if (context == null) {
            Logger.d(TAG, "context is null");
            return null;
        }
        HosexItemAdLittleCoverBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosex_item_ad_little_cover, null, false);
        loadCoverSize(layoutBinding, context);
        setAdLayoutItemClick(layoutBinding.adRootView, layoutBinding.adFlagClose);
        AdSixElementsBinding cb = layoutBinding.sixElements;
        setSixElementsClick(cb.privacyText, cb.permissionText, cb.introText);
        //安全六要素
        layoutBinding.sixElements.setAd(mediaAdData.ad);

        layoutBinding.setAd(mediaAdData.ad);
        // Hands the flag given at construction to the layout binding.
        layoutBinding.setHasButton(hasButton);
        layoutBinding.exposureLayout.setExposureData(mediaAdData);
        return layoutBinding.getRoot();
    }



}

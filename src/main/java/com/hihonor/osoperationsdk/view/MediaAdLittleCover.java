/*
 * Builds the small-cover ad layout. Unlike the other card types, it sizes the logo by promotion
 * purpose, loads no cover image, and passes the hasButton flag from its constructor into the
 * binding. Separators, close and dislike handling, and links come from the base helpers.
 */
package com.hihonor.osoperationsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.databinding.HosexItemAdLittleCoverBinding;
import com.hihonor.osoperationsdk.info.MediaAdData;

/**
 * 小图
 */
public class MediaAdLittleCover extends MediaAd {
    private static final String TAG = "AdLittleCoverView";

    public MediaAdLittleCover(Context context, MediaAdData mediaAdData, boolean hasButton) {
        super(context, mediaAdData,hasButton);
    }

    /**
     * Width is ui_40_dip for purposes 0 and 2 and ui_53_dip otherwise; height is always ui_40_dip.
     * The params come from clRightCover cast to LinearLayout.LayoutParams, so that view's parent
     * must be a LinearLayout. The same object is changed in place and then set on rivLogo before
     * the logo load starts.
     */
    private void loadCoverSize(HosexItemAdLittleCoverBinding binding, Context context) {
        int promotionPurpose = mediaAdData.getData().getPromotionPurpose();
        LogUtils.d(TAG, "getPromotionPurpose ==" + promotionPurpose);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.clSixElementsInclude.clRightCover
                .getLayoutParams();
        if (promotionPurpose == 0 || promotionPurpose == 2) {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.ui_40_dip);
        } else {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.ui_53_dip);
        }
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ui_40_dip);
        binding.clSixElementsInclude.rivLogo.setLayoutParams(layoutParams);
        loadImageUrl(binding.clSixElementsInclude.rivLogo, mediaAdData.getData().getLogo(), context,
                R.drawable.hosex_default_icon_bg);
    }

    @Override
    public View createAdView(Context context) {
        if (context == null) {
            LogUtils.d(TAG, "context is null");
            // Returning null leaves contentView null for this ad.
            return null;
        }
        HosexItemAdLittleCoverBinding binding;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosex_item_ad_little_cover, null,
                false);
        loadCoverSize(binding, context);
        setDividingLine(binding.clSixElementsInclude);
        setAdLayoutItemClick(binding.adLayout, binding.adCloseView);
        setSixElementsClick(binding.clSixElementsInclude.tvPrivacy, binding.clSixElementsInclude.tvPermissions,
                binding.clSixElementsInclude.tvSource);
        binding.clSixElementsInclude.setData(mediaAdData.getData());
        binding.setData(mediaAdData.getData());
        // Uses the flag given to the three-argument constructor, which the base stored before
        // createAdView ran.
        binding.setHasButton(hasButton);
        binding.clItem.setExposureData(mediaAdData);
        return binding.getRoot();
    }

}

/*
 * Builds the big-card ad layout and wires it through the base helpers. These load the logo and the
 * first cover image, set up close and dislike handling, separators and links, and choose between
 * the download row and the info block. The ad data is then bound to the layout and its
 * six-elements include, and clItem receives it for exposure.
 */
package com.hihonor.osoperationsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverBinding;
import com.hihonor.osoperationsdk.info.MediaAdData;

/**
 * 大卡片广告
 */
public class MediaAdBigCard extends MediaAd {
    private static final String TAG = "AdBigCardView";

    public MediaAdBigCard(Context context, MediaAdData mediaAdData) {
        super(context, mediaAdData);
    }

    @Override
    public View createAdView(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "context is null");
            // Returning null leaves getContentView returning null for this ad.
            return null;
        }
        HosexItemAdBigCoverBinding binding;
        // Inflated with no parent and not attached; whoever calls getContentView places the root.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosex_item_ad_big_cover, null,
                false);
        loadImageUrl(binding.clSixElementsInclude.rivLogo, mediaAdData.getData().getLogo(), context,
                R.drawable.hosex_default_icon_bg);
        loadImageUrl(binding.rivCover, coverAdImageUrl(mediaAdData.getData().getImages(), 0), context,
                R.drawable.hosex_default_icon_big_crad_bg);
        setAdLayoutItemClick(binding.adLayout, binding.adCloseView);
        setDividingLine(binding.clSixElementsInclude);
        setSixElementsClick(binding.clSixElementsInclude.tvPrivacy, binding.clSixElementsInclude.tvPermissions,
                binding.clSixElementsInclude.tvSource);
        updateDownAndInfoView(binding.downRl, binding.clInfo);
        binding.setData(mediaAdData.getData());
        binding.clSixElementsInclude.setData(mediaAdData.getData());
        binding.clItem.setExposureData(mediaAdData);
        return binding.getRoot();
    }
}

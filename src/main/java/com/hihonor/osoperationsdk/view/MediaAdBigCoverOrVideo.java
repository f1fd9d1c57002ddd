/*
 * Builds the big-cover or video ad layout on the same base helpers as the big card, but recolours
 * the six-elements text in code. Here updateDownAndInfoView switches between layoutDownInfo and
 * adCoverFlagView. The colours are applied before images load and before the data is bound to the
 * binding and its include.
 */
package com.hihonor.osoperationsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverOrVideoBinding;
import com.hihonor.osoperationsdk.info.MediaAdData;

/**
 * 大图类型广告（包括大图、视频）
 */
public class MediaAdBigCoverOrVideo extends MediaAd {
    private static final String TAG = "AdBigCoverOrVideoView";

    public MediaAdBigCoverOrVideo(Context context, MediaAdData mediaAdData) {
        super(context, mediaAdData);
    }

    /**
     * Gives the description, version, link and separator texts and the ad-flag text one
     * secondary-inverse colour, and makes the title white. Both ad-flag views get the
     * placeholder-inverse background. context must be non-null, which createAdView checks before
     * calling this.
     */
    private void setTextColor(HosexItemAdBigCoverOrVideoBinding binding,Context context){
        int textColor = context.getColor(R.color.hosex_magic_text_secondary_inverse);

        binding.clSixElementsInclude.tvTitle.setTextColor(context.getColor(R.color.hosex_color_white));
        binding.clSixElementsInclude.adFlagView.setAdFlagTextColor(textColor);
        binding.clSixElementsInclude.adFlagView.setBgColor(
                context.getColor(R.color.hosex_magic_placeholder_inverse));
        binding.adCoverFlagView.setBgColor(context.getColor(R.color.hosex_magic_placeholder_inverse));


        binding.clSixElementsInclude.tvText.setTextColor(textColor);
        binding.clSixElementsInclude.tvApplicationVersion.setTextColor(textColor);
        binding.clSixElementsInclude.tvVersion.setTextColor(textColor);
        binding.clSixElementsInclude.tvPrivacy.setTextColor(textColor);
        binding.clSixElementsInclude.tvPermissions.setTextColor(textColor);
        binding.clSixElementsInclude.tvSource.setTextColor(textColor);
        binding.clSixElementsInclude.lineOne.setTextColor(textColor);
        binding.clSixElementsInclude.lineTwo.setTextColor(textColor);
        binding.clSixElementsInclude.lineThree.setTextColor(textColor);
    }
    @Override
    public View createAdView(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "context is null");
            // A null root leaves contentView null for this ad.
            return null;
        }
        HosexItemAdBigCoverOrVideoBinding binding;
        // Inflated with no parent and not attached; the returned root is what getContentView hands
        // out.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.hosex_item_ad_big_cover_or_video, null, false);
        // For purposes 0 and 2 the download row shows and the cover ad flag is hidden; for other
        // purposes the flag shows instead.
        updateDownAndInfoView(binding.layoutDownInfo, binding.adCoverFlagView);
        setTextColor(binding,context);
        loadImageUrl(binding.clSixElementsInclude.rivLogo, mediaAdData.getData().getLogo(), context,
                R.drawable.hosex_default_icon_bg);
        loadImageUrl(binding.rivCover, coverAdImageUrl(mediaAdData.getData().getImages(), 0), context,
                R.drawable.hosex_default_icon_big_crad_bg);
        setAdLayoutItemClick(binding.adLayout, binding.adCloseView);
        setDividingLine(binding.clSixElementsInclude);
        setSixElementsClick(binding.clSixElementsInclude.tvPrivacy, binding.clSixElementsInclude.tvPermissions,
                binding.clSixElementsInclude.tvSource);
        binding.clSixElementsInclude.setData(mediaAdData.getData());
        binding.setData(mediaAdData.getData());
        binding.clItem.setExposureData(mediaAdData);
        return binding.getRoot();
    }
}

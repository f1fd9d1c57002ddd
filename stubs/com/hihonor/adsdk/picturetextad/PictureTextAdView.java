// Stand-in for the bundled ad SDK's picture-and-text ad view (ad SDK, served by no registry): a
// frame showing the ad's title.
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;

public class PictureTextAdView extends FrameLayout {
    public PictureTextAdView(Context context) {
        super(context);
    }

    public void setAd(BaseAd ad) {
        removeAllViews();
        if (ad != null) {
            TextView title = new TextView(getContext());
            title.setText(ad.getTitle());
            addView(title);
        }
    }
}

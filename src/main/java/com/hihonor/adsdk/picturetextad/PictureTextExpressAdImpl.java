/*
 * Picture-text express ad entity, built on BaseVideoExpressAdImpl from a BaseAdInfo.
 */
package com.hihonor.adsdk.picturetextad;

import android.view.View;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseVideoExpressAdImpl;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfo;

public class PictureTextExpressAdImpl extends BaseVideoExpressAdImpl implements PictureTextExpressAd {
    /**
     * Construct a picture-text ad entity
     *
     * @param item The original data of the ad
     */
    public PictureTextExpressAdImpl(BaseAdInfo item) {
        super(null, item);
    }

    @Override
    public View getExpressAdView() {
        // The factory view is created at most once, only while mRenderType is 0, using the context
        // from HnAds. The superclass getter's result is returned in every case.
        if (mExpressAdView == null && mRenderType == 0) {
            mExpressAdView =
                PictureTextAdViewFactory.createView(HnAds.get().getContext(), this);
        }
        return super.getExpressAdView();
    }
}

/*
 * Root view for a picture-text express ad without sensor handling: setAd binds the ad and requests
 * a new layout only when it is a PictureTextExpressAdImpl, and ignores any other ad type,
 * including null.
 */
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdRootView;

@Keep
public final class PictureTextAdRootView extends AdRootView<PictureTextExpressAdImpl> {

    public PictureTextAdRootView(Context context) {
        super(context);
    }

    public PictureTextAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setAd(PictureTextExpressAd tad) {
        if (tad instanceof PictureTextExpressAdImpl) {
            PictureTextExpressAdImpl ad = (PictureTextExpressAdImpl) tad;
            bindAd(ad);
            requestLayout();
        }
    }


}

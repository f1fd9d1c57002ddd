// Stand-in for the bundled ad SDK's ad container (ad SDK, served by no registry): a frame that
// holds a bound ad, its close button and the "not interested" listener.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

public class AdRootView<T extends BaseAd> extends FrameLayout {
    protected T mAd;

    private AdFlagCloseView closeView;

    private DislikeItemClickListener dislikeListener;

    public AdRootView(Context context) {
        super(context);
    }

    public AdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void bindAd(T ad) {
        mAd = ad;
    }

    public void setAdCloseView(AdFlagCloseView closeView) {
        this.closeView = closeView;
    }

    public void setDislikeItemClickListener(DislikeItemClickListener listener) {
        dislikeListener = listener;
    }
}

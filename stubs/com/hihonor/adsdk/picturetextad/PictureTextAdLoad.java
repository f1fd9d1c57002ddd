// Stand-in for the bundled ad SDK's picture-and-text ad request (ad SDK, served by no registry).
// This machine has no ad service: every request fails with NO_AD.
package com.hihonor.adsdk.picturetextad;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;

public final class PictureTextAdLoad {
    /** Error code: no ad to serve. */
    public static final String NO_AD = "-1";

    private final AdSlot adSlot;

    private final PictureTextAdLoadListener listener;

    private PictureTextAdLoad(Builder builder) {
        adSlot = builder.adSlot;
        listener = builder.listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onFailed(NO_AD, "no ad service");
        }
    }

    /** Builds a request. */
    public static final class Builder {
        private AdSlot adSlot;

        private PictureTextAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public PictureTextAdLoad build() {
            return new PictureTextAdLoad(this);
        }
    }
}

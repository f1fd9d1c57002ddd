/*
 * Carries a built ad card and the index of the ad space location it belongs to, as delivered by
 * getRecommendView.
 */
package com.dorbebex.hosex.global;

import com.dorbebex.hosex.presentation.view.MediaAd;

public class RecommendResult {
    public MediaAd mMediaAd;
    /**
     * 广告位顺序
     */
    public int locIndex;
    public RecommendResult(MediaAd mediaAd, int locIndex) {
        mMediaAd = mediaAd;
        this.locIndex = locIndex;
    }
}

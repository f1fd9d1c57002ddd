// Stand-in for the bundled ad SDK (served by no registry). This machine has no ad service, so no
// ad is ever served.
package com.hihonor.adsdk.base.api.feed;

import java.util.List;

public interface PictureTextAdLoadListener {
    void onFailed(String errorCode, String errorMsg);

    void onAdLoaded(List<PictureTextExpressAd> ads);
}

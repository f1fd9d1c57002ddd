// Stand-in for the bundled ad SDK's ad with a ready-made view (ad SDK, served by no registry).
package com.hihonor.adsdk.base.api;

import android.view.View;

public interface BaseExpressAd extends BaseAd {
    View getExpressAdView();
}

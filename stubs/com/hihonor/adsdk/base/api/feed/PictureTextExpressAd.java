// Stand-in for the bundled ad SDK's picture-and-text ad (ad SDK, served by no registry).
package com.hihonor.adsdk.base.api.feed;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface PictureTextExpressAd extends BaseExpressAd {
}

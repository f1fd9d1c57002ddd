// Stand-in for the bundled ad SDK's ad (ad SDK, served by no registry): what an ad tells about
// itself. No ad is ever served on this machine.
package com.hihonor.adsdk.base.api;

import com.hihonor.adsdk.base.callback.AdListener;

import java.util.List;

public interface BaseAd {
    String getAdId();

    String getRequestId();

    String getTitle();

    String getBrand();

    String getAppVersion();

    String getDeveloperName();

    String getIntroUrl();

    String getHomePage();

    String getPermissionsUrl();

    String getPrivacyAgreementUrl();

    String getLogo();

    List<String> getImages();

    /** The ad's kind of content; 4 is a video ad, 5 and 10 picture ads. */
    int getSubType();

    /** What the ad promotes; 0 and 2 are app downloads. */
    int getPromotionPurpose();

    void setAdListener(AdListener listener);

    void release();
}

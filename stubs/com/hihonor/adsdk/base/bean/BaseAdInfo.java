// Stand-in for the bundled ad SDK's ad data (ad SDK, served by no registry): the fields an ad
// shows. No ad data ever arrives on this machine.
package com.hihonor.adsdk.base.bean;

import java.util.ArrayList;
import java.util.List;

public class BaseAdInfo {
    public String adId;

    public String requestId;

    public String title;

    public String brand;

    public String appVersion;

    public String developerName;

    public String introUrl;

    public String homePage;

    public String permissionsUrl;

    public String privacyAgreementUrl;

    public String logo;

    public List<String> images = new ArrayList<>();

    public int subType;

    public int promotionPurpose;

    public int renderType;
}

// Stand-in for the bundled ad SDK's ad implementation (ad SDK, served by no registry): an ad read
// from its data, whose view is made by the subclass.
package com.hihonor.adsdk.base.api;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.callback.AdListener;

import java.util.List;

public abstract class BaseVideoExpressAdImpl implements BaseExpressAd {
    protected final BaseAdInfo mAdInfo;

    protected View mExpressAdView;

    protected int mRenderType;

    protected AdListener mAdListener;

    protected BaseVideoExpressAdImpl(Context context, BaseAdInfo adInfo) {
        mAdInfo = adInfo == null ? new BaseAdInfo() : adInfo;
        mRenderType = mAdInfo.renderType;
    }

    @Override
    public View getExpressAdView() {
        return mExpressAdView;
    }

    @Override
    public String getAdId() {
        return mAdInfo.adId;
    }

    @Override
    public String getRequestId() {
        return mAdInfo.requestId;
    }

    @Override
    public String getTitle() {
        return mAdInfo.title;
    }

    @Override
    public String getBrand() {
        return mAdInfo.brand;
    }

    @Override
    public String getAppVersion() {
        return mAdInfo.appVersion;
    }

    @Override
    public String getDeveloperName() {
        return mAdInfo.developerName;
    }

    @Override
    public String getIntroUrl() {
        return mAdInfo.introUrl;
    }

    @Override
    public String getHomePage() {
        return mAdInfo.homePage;
    }

    @Override
    public String getPermissionsUrl() {
        return mAdInfo.permissionsUrl;
    }

    @Override
    public String getPrivacyAgreementUrl() {
        return mAdInfo.privacyAgreementUrl;
    }

    @Override
    public String getLogo() {
        return mAdInfo.logo;
    }

    @Override
    public List<String> getImages() {
        return mAdInfo.images;
    }

    @Override
    public int getSubType() {
        return mAdInfo.subType;
    }

    @Override
    public int getPromotionPurpose() {
        return mAdInfo.promotionPurpose;
    }

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void release() {
        mExpressAdView = null;
        mAdListener = null;
    }
}

/*
 * Adapts the content-center strategy callback to SubscriptionConfigManager. It captures the
 * manager, SubscriptionHelper, ActivityInfo and FestivalResourceManager at construction. When
 * onResult fires, it hands them, together with the error code, request id and exposure id, to the
 * static onTicketStrategyResult. The clickId argument is not passed on.
 */
package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.theme.FestivalResourceManager;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

public final class ActivityStrategyCallback implements ContentCenterPresenter.StrategyCallback {
    public final SubscriptionConfigManager handler;
    public final SubscriptionHelper prefs;
    public final ActivityInfo activityInfo;
    public final FestivalResourceManager themeConfig;

    public ActivityStrategyCallback(SubscriptionConfigManager handler, SubscriptionHelper prefs, ActivityInfo activityInfo, FestivalResourceManager themeConfig) {
        this.handler = handler;
        this.prefs = prefs;
        this.activityInfo = activityInfo;
        this.themeConfig = themeConfig;
    }

    @Override
    public final void onResult(int errorCode, String requestId, String exposureId, String clickId) {
        SubscriptionConfigManager.onTicketStrategyResult(this.handler, this.prefs, this.activityInfo, this.themeConfig, errorCode, requestId, exposureId);
    }
}

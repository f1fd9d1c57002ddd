package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

/**
 * Hands the festival theme strategy result to the config manager. A mismatched constructor
 * argument fails with ClassCastException only when the callback fires.
 */
public final class StrategyResultBridge implements ContentCenterPresenter.StrategyCallback {

    public final Object owner;
    public final Object context;
    public final Object payload;

    @Override
    public void onResult(int returnCode, String nextToken, String errorMsg, String jsonString) {
        // Only returnCode, nextToken and errorMsg reach the handler.
        SubscriptionConfigManager.onFestivalThemeStrategyResult((SubscriptionConfigManager) owner,
                (SubscriptionHelper) context, (ActivityInfo) payload, returnCode, nextToken, errorMsg);
    }

    public StrategyResultBridge(Object first, Object second, Object third) {
        this.owner = first;
        this.context = second;
        this.payload = third;
    }
}

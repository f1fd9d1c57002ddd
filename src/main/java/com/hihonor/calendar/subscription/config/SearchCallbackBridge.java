package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

/**
 * Hands the month-state strategy result to the config manager. The three fields are cast when the
 * callback fires, so a mismatched constructor argument fails with ClassCastException only then.
 */
public final class SearchCallbackBridge implements ContentCenterPresenter.StrategyCallback {

    public final Object owner;
    public final Object keyword;
    public final Object results;

    @Override
    public void onResult(int returnCode, String nextToken, String errorMsg, String response) {
        // Only returnCode, nextToken and errorMsg reach the handler.
        SubscriptionConfigManager.onMonthStateStrategyResult((SubscriptionConfigManager) owner, (SubscriptionHelper) keyword,
                (ActivityInfo) results, returnCode, nextToken, errorMsg);
    }

    public SearchCallbackBridge(Object first, Object second, Object third) {
        this.owner = first;
        this.keyword = second;
        this.results = third;
    }
}

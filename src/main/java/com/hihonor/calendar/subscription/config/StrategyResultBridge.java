package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.kit.ability.nlg.impl.CloudNlgAbilityImpl;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Like SearchCallbackBridge, the field types depend on which interface this instance is used
 * through. A mismatched constructor argument fails with ClassCastException only when the callback
 * fires.
 */
public final class StrategyResultBridge implements ContentCenterPresenter.StrategyCallback, IntelliAccessAuthCallback {

    public final Object owner;
    public final Object context;
    public final Object payload;

    @Override
    public void onResult(int returnCode, String nextToken, String errorMsg, String jsonString) {
        // Only returnCode, nextToken and errorMsg reach the handler.
        SubscriptionConfigManager.handleFestivalThemeResult((SubscriptionConfigManager) owner,
                (SubscriptionHelper) context, (ActivityInfo) payload, returnCode, nextToken, errorMsg);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        CloudNlgAbilityImpl.handleAuthResponse((CloudNlgAbilityImpl) owner, (AtomicReference) context,
                (CountDownLatch) payload, intelligentAccessAuthResp);
    }

    public StrategyResultBridge(Object first, Object second, Object third) {
        this.owner = first;
        this.context = second;
        this.payload = third;
    }
}

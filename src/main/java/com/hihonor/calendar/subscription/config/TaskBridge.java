package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

import java.io.File;

/**
 * Hands the subscription strategy result, with the file it is saved to, to the config manager.
 */
public final class TaskBridge implements ContentCenterPresenter.StrategyCallback {

    public final Object owner;
    public final Object key;
    public final Object items;
    public final Object target;

    @Override
    public void onResult(int returnCode, String nextToken, String jsonString, String errorMsg) {
        // The third callback argument is what the handler receives, together with the file in the
        // fourth field.
        SubscriptionConfigManager.onSubscriptionStrategyResult((SubscriptionConfigManager) owner, (SubscriptionHelper) key,
                (ActivityInfo) items, (File) target, returnCode, nextToken, jsonString);
    }

    public TaskBridge(Object first, Object second, Object third, Object fourth) {
        this.owner = first;
        this.key = second;
        this.items = third;
        this.target = fourth;
    }
}

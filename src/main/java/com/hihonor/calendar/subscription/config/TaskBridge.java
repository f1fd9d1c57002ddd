/*
 * Forwards a subscription strategy result to the config manager, and wraps a
 * HaDataProcessor.processData call as a Function1 task, with both paths reading the same four
 * fields.
 */
package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.hianalytics.hnha.HaDataProcessor;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Four fields are reused across both interfaces, each casting them differently. Construct the
 * instance with the argument types of the interface it will actually serve.
 */
public final class TaskBridge implements ContentCenterPresenter.StrategyCallback, Function1 {

    public final Object owner;
    public final Object key;
    public final Object items;
    public final Object target;

    @Override
    public void onResult(int returnCode, String nextToken, String jsonString, String errorMsg) {
        // The fields are cast to manager, helper, activity info and target File. The third string
        // parameter goes in as the last argument, and the fourth is not passed on.
        SubscriptionConfigManager.onSubscriptionStrategyResult((SubscriptionConfigManager) owner, (SubscriptionHelper) key,
                (ActivityInfo) items, (File) target, returnCode, nextToken, jsonString);
    }

    public TaskBridge(Object first, Object second, Object third, Object fourth) {
        this.owner = first;
        this.key = second;
        this.items = third;
        this.target = fourth;
    }

    @Override
    public final Object apply() {
        // Returns whatever processData returns. The owner must be a HaDataProcessor, key and items
        // must be HashSets and target must be a List, or the call fails with ClassCastException.
        return HaDataProcessor.processData((HaDataProcessor) this.owner, (HashSet) this.key, (HashSet) this.items,
                (List) this.target);
    }
}

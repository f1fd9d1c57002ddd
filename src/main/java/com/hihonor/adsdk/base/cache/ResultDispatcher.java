/*
 * Holds one of two payloads in the same pair of fields: a slot type with a QueryAdDataListener for
 * ad-query results, or an event time with a repeat mode for player analytics. onResult passes the
 * filtered ads to AdCacheManager.handleResult, and invoke calls onRepeatModeChanged.
 */
package com.hihonor.adsdk.base.cache;

import analytics.PlayerAnalyticsListener;

import com.google.android.exoplayer2.util.ListenerSet;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.callback.AdResultCallback;

import java.util.List;

/**
 * Passes filtered ad query results to a listener; also serves as the
 * repeat-mode event sent to player analytics listeners.
 */
public final class ResultDispatcher implements
        AdResultCallback,
        ListenerSet.Event<PlayerAnalyticsListener> {

    public final int resultCode;
    public final Object target;

    /**
     * Use this constructor only for instances that will receive onResult, whose cast needs target
     * to be a QueryAdDataListener.
     */
    public ResultDispatcher(int resultCode, QueryAdDataListener queryAdDataListener) {
        this.resultCode = resultCode;
        this.target = queryAdDataListener;
    }

    @Override
    public void invoke(PlayerAnalyticsListener listener) {
        listener.onRepeatModeChanged((PlayerAnalyticsListener.EventTime) target, resultCode);
    }

    @Override
    public void onResult(List<BaseAdInfo> baseAdInfoList, List<BaseAdInfo> unExpiredBaseAdList) {
        AdCacheManager.handleResult(resultCode, (QueryAdDataListener) target, baseAdInfoList, unExpiredBaseAdList);
    }

    /**
     * Pairs with invoke, whose cast needs target to be an EventTime.
     */
    public ResultDispatcher(PlayerAnalyticsListener.EventTime eventTime, int repeatMode) {
        this.target = eventTime;
        this.resultCode = repeatMode;
    }
}

package com.hihonor.calendar.subscription.config;

import android.os.RemoteException;
import android.system.ErrnoException;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ListenerSet;
import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.kit.ability.nlg.impl.CloudNlgAbilityImpl;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import u1.i_2;

/**
 * One object serves several callback interfaces. Each method casts the three fields to different
 * types, so the constructor arguments must match the interface this instance is handed to.
 * Otherwise the callback throws ClassCastException.
 */
public final class SearchCallbackBridge implements ContentCenterPresenter.StrategyCallback, IntelliAccessAuthCallback,
        ConsumerEx, ListenerSet.Event {

    public final Object owner;
    public final Object keyword;
    public final Object results;

    @Override
    public void onResult(int returnCode, String nextToken, String errorMsg, String response) {
        // Only returnCode, nextToken and errorMsg reach the handler.
        SubscriptionConfigManager.handleMonthStateResult((SubscriptionConfigManager) owner, (SubscriptionHelper) keyword,
                (ActivityInfo) results, returnCode, nextToken, errorMsg);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        CloudNlgAbilityImpl.handleAuthResult((CloudNlgAbilityImpl) owner, (AtomicReference) keyword,
                (CountDownLatch) results, intelligentAccessAuthResp);
    }

    public SearchCallbackBridge(Object first, Object second, Object third) {
        this.owner = first;
        this.keyword = second;
        this.results = third;
    }

    @Override
    public final void accept(Object obj) throws RemoteException, ErrnoException, IOException {
        // The owner must be a SearchServiceClient, the keyword a String and the results a List.
        // The callback comes in as the accepted value.
        SearchServiceClient.insertWithFile((SearchServiceClient) this.owner, (String) this.keyword, (List) this.results,
                (ISearchResultCallback) obj);
    }

    @Override
    public final void invoke(Object obj) {
        // The listener is the accepted value; the event data comes from the fields.
        s1.b_2 listener = (s1.b_2) obj;
        s1.b_2.a_2 eventTime = (s1.b_2.a_2) this.owner;
        Format format = (Format) this.keyword;
        // The two-argument notification goes out before the three-argument one, then the decoder
        // notification follows. Each listener receives all three per event.
        listener.onVideoInputFormatChanged(eventTime, format);
        listener.onVideoInputFormatChanged(eventTime, format, (i_2) this.results);
        listener.onDecoderInputFormatChanged(eventTime, 2, format);
    }
}

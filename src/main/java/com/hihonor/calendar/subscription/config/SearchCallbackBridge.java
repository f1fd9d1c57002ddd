/*
 * Routes three unrelated callbacks through one class whose three Object fields mean different
 * things for each interface. As a content-center strategy callback the fields are the config
 * manager, subscription helper and activity info for the month-state result. As an auth callback
 * they are the NLG ability, an AtomicReference and a CountDownLatch. As a ListenerSet event they
 * are the event time, the format and the decoder reuse evaluation. Each instance serves only the
 * interface that matches its constructor arguments, and a mismatch shows up as ClassCastException
 * when the callback fires.
 */
package com.hihonor.calendar.subscription.config;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;
import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.kit.ability.nlg.impl.CloudNlgAbilityImpl;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class SearchCallbackBridge implements ContentCenterPresenter.StrategyCallback, IntelliAccessAuthCallback,
        ListenerSet.Event {

    public final Object owner;
    public final Object keyword;
    public final Object results;

    /**
     * Only the return code, next token and error message are forwarded. The fourth string is not
     * passed on.
     */
    @Override
    public void onResult(int returnCode, String nextToken, String errorMsg, String response) {
        SubscriptionConfigManager.onMonthStateStrategyResult((SubscriptionConfigManager) owner, (SubscriptionHelper) keyword,
                (ActivityInfo) results, returnCode, nextToken, errorMsg);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        CloudNlgAbilityImpl.handleAuthResult((CloudNlgAbilityImpl) owner, (AtomicReference) keyword,
                (CountDownLatch) results, intelligentAccessAuthResp);
    }

    /**
     * Arguments are stored as given, with no type check.
     */
    public SearchCallbackBridge(Object first, Object second, Object third) {
        this.owner = first;
        this.keyword = second;
        this.results = third;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.owner;
        Format format = (Format) this.keyword;
        // The two-argument notification goes out before the three-argument one. Each listener
        // receives both per event.
        listener.onVideoInputFormatChanged(eventTime, format);
        listener.onVideoInputFormatChanged(eventTime, format, (DecoderReuseEvaluation) this.results);
    }
}

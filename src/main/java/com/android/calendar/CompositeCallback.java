package com.android.calendar;

import android.os.RemoteException;
import android.view.MenuItem;

import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.hianalytics.hnha.EventPayload;
import com.hihonor.hianalytics.hnha.NewStreamNoCacheEventSendTask;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechRecognizerWrapper;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;

/**
 * Shared callback that forwards each interface call to a static handler, passing the two captured objects.
 */
public final class CompositeCallback implements PrivacyUtil.ClickCallback, DatePromptConfig.InitCallback, Function1, IntelliAccessAuthCallback, ConsumerEx,
        com.google.android.exoplayer2.util.p.b_2, com.google.android.exoplayer2.util.p.a_2 {
    /**
     * owner and extra are cast in each method to that handler's types. Each instance serves only
     * the interface it was built for; any other method throws ClassCastException.
     */
    public final Object owner;
    public final Object extra;

    @Override
    public final void onInitialized(boolean visible) {
        GeneralPreferences.applyDatePromptVisibility((GeneralPreferences) this.owner, (DatePromptConfig) this.extra, visible);
    }

    /**
     * accept declares RemoteException, so a remote failure from the search call reaches the caller
     * of accept.
     */
    @Override
    public final void accept(Object obj) throws RemoteException {
        SearchServiceClient.searchWithCallback((SearchServiceClient) this.owner, (SearchRequest) this.extra, (ISearchResultCallback) obj);
    }

    @Override
    public final Object apply() {
        return NewStreamNoCacheEventSendTask.describeJsonPutError((EventPayload) this.owner, (Throwable) this.extra);
    }

    @Override
    public final void c(Object obj, com.google.android.exoplayer2.util.k_2 flags) {
        // The listener and flags come from the caller and follow the two captured objects
        // unchanged.
        s1.x_2.A((s1.x_2) this.owner, (com.google.android.exoplayer2.a2_2) this.extra, (s1.b_2) obj, flags);
    }

    @Override
    public final void invoke(Object obj) {
        ((s1.b_2) obj).onTrackSelectionParametersChanged((s1.b_2.a_2) this.owner,
                (com.google.android.exoplayer2.trackselection.u_2) this.extra);
    }

    @Override
    public final void onClick() {
        AllInOneActivity.onFilterMenuItem((AllInOneActivity) this.owner, (MenuItem) this.extra);
    }

    @Override
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        SpeechRecognizerWrapper.runDelete((SpeechRecognizerWrapper) this.owner, (EventListener) this.extra, intelligentAccessAuthResp);
    }

    /**
     * Both objects are stored as given. No null check is made here.
     */
    public CompositeCallback(Object owner, Object extra) {
        this.owner = owner;
        this.extra = extra;
    }
}

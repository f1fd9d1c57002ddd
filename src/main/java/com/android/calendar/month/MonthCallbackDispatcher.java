/*
 * One class implements four unrelated callback interfaces. It stores an integer kind and two
 * captured objects. On each callback it casts those objects to the types that callback needs and
 * passes them, with the callback's own argument, to a static handler or a listener method. Only
 * invoke reads kind; the other three callbacks ignore it. Callers must therefore supply objects of
 * the matching types for the callback that will fire, or the casts throw.
 */
package com.android.calendar.month;

import android.content.ContentValues;

import com.google.android.exoplayer2.metadata.Metadata;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.DeleteTranslationWrapper;
import com.hihonor.osoperationsdk.info.RecommendResult;

import playback.PlaybackAnalyticsListener;
import subtitle.CueSet;

import java.util.List;

public final class MonthCallbackDispatcher implements HosexHelper.RecommendListener,
        com.google.android.exoplayer2.util.p.a_2, IntelliAccessAuthCallback, Function1 {
    /**
     * Read only by invoke: 3 sends cues as a CueSet, 4 sends cues as a List, and any other value
     * sends metadata.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MonthCallbackDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // com.hihonor.hianalytics.threads.Function1
    public final Object apply() {
        // Passes first and second to the static r on b0_2 and returns whatever it returns.
        return com.hihonor.hianalytics.hnha.b0_2.r((com.hihonor.hianalytics.hnha.b0_2) this.first, (ContentValues) this.second);
    }

    @Override // com.hihonor.calendar.hosex.HosexHelper.RecommendListener
    public final void onRecommendLoaded(RecommendResult recommendResult) {
        // The captured fragment and RecommendResult are passed on together with the result just
        // loaded.
        MonthFragment.onNextRecommendResult((MonthFragment) this.first, (RecommendResult) this.second, recommendResult);
    }

    @Override // com.google.android.exoplayer2.util.p.a_2
    public final void invoke(Object obj) {
        final int i = kind;
        // The argument is the listener to notify; in every branch first is the event stamp.
        final PlaybackAnalyticsListener listener = (PlaybackAnalyticsListener) obj;
        switch (i) {
            case 3:
                listener.onCues((PlaybackAnalyticsListener.EventStamp) this.first, (CueSet) this.second);
                return;
            case 4:
                // Casting second to List selects the onCues overload that takes a List.
                listener.onCues((PlaybackAnalyticsListener.EventStamp) this.first, (List) this.second);
                return;
            default:
                listener.onMetadata((PlaybackAnalyticsListener.EventStamp) this.first, (Metadata) this.second);
                return;
        }
    }

    @Override // com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // Passes the auth response on together with the two captured objects.
        DeleteTranslationWrapper.a((DeleteTranslationWrapper) this.first, (EventListener) this.second, intelligentAccessAuthResp);
    }
}

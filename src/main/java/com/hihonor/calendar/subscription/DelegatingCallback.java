/*
 * Packs a small integer kind and two untyped arguments into one object that can serve as a
 * privacy-agree listener, a Function1, an auth-result callback and a ListenerSet event. apply and
 * invoke switch on kind and cast first and second to the types each branch needs before forwarding
 * to a static helper or a listener method, while onResult always forwards to
 * TextTranslationWrapper. The fields are final, so one instance can be invoked repeatedly.
 */
package com.hihonor.calendar.subscription;

import app.ui.privacy.PrivacyDialog;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.hihonor.hianalytics.hnha.d0_2;
import com.hihonor.hianalytics.hnha.f3_2;
import com.hihonor.hianalytics.hnha.o0_2;
import com.hihonor.hianalytics.hnha.w2_2;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.TextTranslationWrapper;

import java.io.Serializable;

// 按 kind 分派到对应回调
public final class DelegatingCallback implements PrivacyDialog.OnAgreeListener, Function1, IntelliAccessAuthCallback, ListenerSet.Event {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * One object serves several callback interfaces. kind picks the branch in apply and invoke,
     * while onResult ignores it. first and second are cast to the
     * types each branch expects, so mismatched arguments throw ClassCastException.
     */
    public DelegatingCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public Object apply() {
        // Kinds 1 to 4 each have a branch; every other kind, including 0, falls to the
        // HiAnalyticsManager.Builder branch, so a wrong kind surfaces as a ClassCastException
        // rather than a no-op.
        switch (kind) {
            case 1:
                return d0_2.e((d0_2) first, (String) second);
            case 2:
                return f3_2.e((o0_2) first, (Throwable) second);
            case 3:
                Throwable throwable = (Throwable) first;
                return w2_2.o((String) second, throwable);
            case 4:
                return w2_2.I((String) second, (String) first);
            default:
                return HiAnalyticsManager.Builder.c((HiAnalyticsManager.Builder) first, (String) second);
        }
    }

    @Override
    public void invoke(Object obj) {
        int i = kind;
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Only kind 9 reports track changes; any other kind reports a video decoder release, with
        // first as the event time in both cases.
        switch (i) {
            case 9:
                listener.onTracksChanged((AnalyticsListener.EventTime) first, (Tracks) second);
                return;
            default:
                listener.onVideoDecoderReleased((AnalyticsListener.EventTime) first, (String) second);
                return;
        }

    }

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        TextTranslationWrapper.a((TextTranslationWrapper) first, (EventListener) second, intelligentAccessAuthResp);
    }

    /**
     * Stores text in second and serializable in first, the reverse of the parameter order, which
     * is the layout that kinds 3 and 4 of apply read back.
     */
    public DelegatingCallback(String text, Serializable serializable, int kind) {
        this.kind = kind;
        this.second = text;
        this.first = serializable;
    }
}

/*
 * Works like AuthCallbackAdapter, but with no kind field: owner and argument are stored untyped,
 * and each of the three callbacks casts them for its own target. NormalLoader creates one with
 * itself and its caller's AdCallback, so onQueryResult hands the cache query outcome back to that
 * loader. The other two methods expect owner and argument of unrelated types.
 */
package com.hihonor.adsdk.base.loader;

import com.google.android.exoplayer2.util.p;
import com.hihonor.adsdk.base.cache.QueryAdDataListener;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechTranslationWrapper;

import java.util.List;

public final class AuthResultAdapter implements QueryAdDataListener, IntelliAccessAuthCallback, p.a_2 {
    public final Object owner;
    public final Object argument;

    @Override
    public void onQueryResult(List invalidResult, int errorCode) {
        // The list and error code pass through unchanged; NormalLoader.handleQueryResult decides
        // what to do with them.
        NormalLoader.dispatchLoad((NormalLoader) this.owner, (AdCallback) this.argument, invalidResult, errorCode);
    }

    @Override
    public void invoke(Object listener) {
        ((s1.b_2) listener).onVideoCodecError((s1.b_2.a_2) this.owner, (Exception) this.argument);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp resp) {
        SpeechTranslationWrapper.b((SpeechTranslationWrapper) this.owner, (EventListener) this.argument, resp);
    }

    public AuthResultAdapter(Object owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }
}

/*
 * Lets one object stand in for four different callback interfaces by storing a small integer kind
 * and two untyped values, owner and argument. Each callback method casts owner and argument to the
 * types its target expects and forwards them to a static helper or a listener method. Only invoke
 * reads kind; the other three methods ignore it. Whoever creates the adapter must pass values
 * whose runtime types match the callback that will fire, or the cast throws ClassCastException.
 */
package com.hihonor.adsdk.base.loader;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.exoplayer2.m1_2;
import com.google.android.exoplayer2.util.p;
import com.hihonor.adsdk.base.cache.QueryAdDataListener;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;

import java.util.List;

public final class AuthCallbackAdapter implements QueryAdDataListener, IntelliAccessAuthCallback, SupplierEx,
        p.a_2 {
    public final int kind;
    public final Object owner;
    public final Object argument;

    @Override
    public void onQueryResult(List invalidResult, int errorCode) {
        // This path ignores kind. CachePriorityLoader.loadAd sets owner to the loader itself and
        // argument to its caller's AdCallback, and both are passed through unchanged.
        CachePriorityLoader.dispatchLoad((CachePriorityLoader) this.owner, (AdCallback) this.argument, invalidResult,
                errorCode);
    }

    @Override
    public void invoke(Object listener) {
        s1.b_2 target = (s1.b_2) listener;
        switch (this.kind) {
            case 3:
                target.onAudioAttributesChanged((s1.b_2.a_2) this.owner,
                        (com.google.android.exoplayer2.audio.d_2) this.argument);
                return;
            case 4:
                target.onPlaylistMetadataChanged((s1.b_2.a_2) this.owner, (m1_2) this.argument);
                return;
            // Any kind other than 3 or 4, including the 0 that CachePriorityLoader uses, lands
            // here. It makes two calls on the same listener with the same pair, and the second
            // call also passes the fixed value 2.
            default:
                s1.b_2.a_2 eventTime = (s1.b_2.a_2) this.owner;
                u1.e_2 counters = (u1.e_2) this.argument;
                target.onVideoDisabled(eventTime, counters);
                target.onDecoderDisabled(eventTime, 2, counters);
                return;
        }
    }

    @Override
    public void onResult(IntelligentAccessAuthResp resp) {
        AuthUtil.a((Context) this.owner, (IntelliAccessAuthCallback) this.argument, resp);
    }

    @Override
    public Object get() throws RemoteException {
        return SearchServiceClient.S((SearchServiceClient) this.owner, (String) this.argument);
    }

    public AuthCallbackAdapter(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}

/*
 * Like AuthCallbackAdapter, stores a kind and two untyped values and implements four callback
 * interfaces, each casting owner and argument for its own target. onQueryResult passes the query
 * outcome to CacheQueryLoader.dispatchLoad, with owner as that loader and argument as a
 * QueryAdDataListener. accept forwards to SearchServiceClient.e0 with the callback it receives.
 * invoke and apply are the only methods that branch on kind, so one instance meets their type
 * expectations for just one branch.
 */
package com.hihonor.adsdk.base.loader;

import android.os.RemoteException;

import com.google.android.exoplayer2.util.p;
import com.hihonor.adsdk.base.cache.QueryAdDataListener;
import com.hihonor.hianalytics.hnha.u2_2;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import h2.s_2;

import java.util.List;
import java.util.Map;

public final class SearchCallbackAdapter implements QueryAdDataListener, Function1, ConsumerEx, p.a_2 {
    public final int kind;
    public final Object owner;
    public final Object argument;

    @Override
    public void onQueryResult(List invalidResult, int errorCode) {
        CacheQueryLoader.dispatchLoad((CacheQueryLoader) this.owner, (QueryAdDataListener) this.argument,
                invalidResult, errorCode);
    }

    @Override
    public void invoke(Object listener) {
        s1.b_2 target = (s1.b_2) listener;
        // kind 4 takes the first branch; every other value takes the second, which needs argument
        // to be a String.
        switch (this.kind) {
            case 4:
                target.onDownstreamFormatChanged((s1.b_2.a_2) this.owner, (s_2) this.argument);
                return;
            default:
                target.onAudioDecoderReleased((s1.b_2.a_2) this.owner, (String) this.argument);
                return;
        }
    }

    @Override
    public void accept(Object resultCallback) throws RemoteException {
        ISearchResultCallback callback = (ISearchResultCallback) resultCallback;
        SearchServiceClient.e0((SearchServiceClient) this.owner, (String) this.argument, callback);
    }

    @Override
    public Object apply() {
        // kind 1 needs owner to be a u2_2 and argument a String. Every other kind needs owner to
        // be a Map and argument a Throwable.
        switch (this.kind) {
            case 1:
                return u2_2.B((u2_2) this.owner, (String) this.argument);
            default:
                return u2_2.h((Map) this.owner, (Throwable) this.argument);
        }
    }

    public SearchCallbackAdapter(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}

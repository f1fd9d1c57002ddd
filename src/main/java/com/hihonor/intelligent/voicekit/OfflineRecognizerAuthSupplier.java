/*
 * Serves two roles over the same owner, payload and name. get runs a delete-by-query on the search
 * client, with owner as the client and payload as the Query, and returns its result. onResult
 * passes an auth result to invokeGetLongAftResult, with owner as the recognizer wrapper and
 * payload as the EventListener. payload must match the role that is used, or the cast throws
 * ClassCastException.
 */
package com.hihonor.intelligent.voicekit;

import android.os.RemoteException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.querydsl.Query;

public final class OfflineRecognizerAuthSupplier implements IntelliAccessAuthCallback, SupplierEx {
    public OfflineRecognizerAuthSupplier(final Object o, final Object payload, final String name) {
        this.owner = o;
        this.name = name;
        this.payload = payload;
    }
    @Override
    public Object get() throws RemoteException {
        Query query = (Query) this.payload;
        final String s = this.name;
        // name goes in as the second argument here and in onResult; the delete's result is
        // returned unchanged as the supplier value.
        return SearchServiceClient.deleteByQueryRemote((SearchServiceClient) this.owner, s, query);
    }
    @Override
    public void onResult(final IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // payload is read as an EventListener here, whereas get reads the same field as a Query.
        EventListener eventListener = (EventListener) this.payload;
        final String s = this.name;
        SpeechOfflineRecognizerWrapper.invokeGetLongAftResult((SpeechOfflineRecognizerWrapper) this.owner, s, eventListener, intelligentAccessAuthResp);
    }
    public final Object payload;
    public final Object owner;
    public final String name;
}

/*
 * Stores an owner, a request, a payload, a listener and a kind, and routes them along one of three
 * paths. accept runs an asynchronous shared update on the search client and passes the accepted
 * String as the last argument. onResult sends an auth result to the LLM document-status handler
 * when kind is 0 and to the text-translation handler otherwise. The typed constructor fixes kind
 * at 1 for text translation, while the five-argument constructor takes kind from its caller.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.os.RemoteException;
import android.system.ErrnoException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.io.IOException;
import java.util.List;

public final class TranslationSearchCallback implements IntelliAccessAuthCallback, ConsumerEx {
    /**
     * kind is set to 1, so onResult always takes the text-translation branch; the bundle goes into
     * payload and the request into request, matching that branch's casts.
     */
    public TranslationSearchCallback(TextTranslationWrapper textTranslationWrapper, Bundle bundle, TextTranslateRequest textTranslateRequest, EventListener eventListener) {
        final int i = 1;
        this.kind = i;
        this.owner = textTranslationWrapper;
        this.payload = bundle;
        this.request = textTranslateRequest;
        this.listener = eventListener;
    }
    @Override
    public void accept(Object obj) throws RemoteException, ErrnoException, IOException {
        // request must be a String, payload a List and listener an ISearchResultCallback here, or
        // the casts throw ClassCastException.
        final String str = (String) obj;
        final String query = (String) this.request;
        final List list = (List) this.payload;
        SearchServiceClient.updateAsyncShared((SearchServiceClient) this.owner, query, list, (ISearchResultCallback) this.listener, str);
    }
    @Override
    public void onResult(final IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // Only 0 selects the document-status path; 1 and any other value fall through to text
        // translation.
        switch (this.kind) {
            case 0: {
                LlmAbilityWrapper.onCheckDocumentStatusAuth((LlmAbilityWrapper) this.owner, (CheckDocumentStatusRequest) this.request, (Bundle) this.payload, (EventListener) this.listener, intelligentAccessAuthResp);
                return;
            }
            default: {
                TextTranslationWrapper.onTextTranslateAuth((TextTranslationWrapper) this.owner, (Bundle) this.payload, (TextTranslateRequest) this.request, (EventListener) this.listener, intelligentAccessAuthResp);
                return;
            }
        }
    }
    public final Object listener;
    public final int kind;
    public final Object owner;
    public final Object request;
    public final Object payload;
    /**
     * Arguments come in the order owner, request, payload, listener, kind; for kind 0 they must be
     * the LLM wrapper, a CheckDocumentStatusRequest, a Bundle and an EventListener.
     */
    public TranslationSearchCallback(final Object o, final Object o2, final Object o3, final Object listener, final int kind) {
        this.kind = kind;
        this.owner = o;
        this.request = o2;
        this.payload = o3;
        this.listener = listener;
    }
}

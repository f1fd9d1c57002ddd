/*
 * Holds four constructor values and hands them to one of three static methods, chosen by which
 * interface method is called. As an auth callback, kind 0 routes the result to the
 * picture-translation handler and any other kind routes it to the speech-synthesis handler. As a
 * runnable, run unregisters an index-change listener through the search client. The untyped fields
 * are cast differently on each path, so the creator must pass objects that match the path that
 * will run, or the cast throws ClassCastException.
 */
package com.hihonor.intelligent.voicekit;

import android.os.RemoteException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.kit.SearchServiceClient;

public final class AuthDispatchRunnable implements IntelliAccessAuthCallback, RunnableEx {
    public AuthDispatchRunnable(final Object o, final int kind, final Object o2, final Object payload) {
        this.kind = kind;
        this.owner = o;
        this.request = o2;
        this.payload = payload;
    }
    @Override
    public void onResult(final IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // Only 0 is tested, so every other value, such as 1 or -1, takes the synthesis branch.
        switch (this.kind) {
            case 0: {
                EventListener eventListener = (EventListener) this.payload;
                PictureTranslationWrapper.onTranslateAuth((PictureTranslationWrapper) this.owner, (PictureTranslateRequest) this.request, eventListener, intelligentAccessAuthResp);
                return;
            }
            default: {
                // On this path request must be the text String and payload the EventListener, the
                // reverse of the picture branch's request and listener roles.
                String str = (String) this.request;
                EventListener eventListener = (EventListener) this.payload;
                SpeechSynthesizerWrapper.onSynthesizeAuth((SpeechSynthesizerWrapper) this.owner, str, eventListener, intelligentAccessAuthResp);
                return;
            }
        }
    }
    @Override
    public void run() throws RemoteException {
        // run ignores kind: request must be the IIndexChangeListener and payload the String passed
        // along with it to the search client.
        IIndexChangeListener iIndexChangeListener = (IIndexChangeListener) this.request;
        String str = (String) this.payload;
        SearchServiceClient.unRegisterIndexChangeListenerRemote((SearchServiceClient) this.owner, iIndexChangeListener, str);
    }
    public final Object owner;
    public final Object request;
    public final Object payload;
    public final int kind;
}

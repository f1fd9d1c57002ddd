/*
 * Binder callback for translation start-up that records whether the remote side reported onInited
 * and forwards init results to an InitListener2.
 */
package com.hihonor.zalmeren.voice.service.translation;

import com.hihonor.zalmeren.voice.remote.translation.TranslationListener;

import text.detect.listener.InitListener2;

class TranslationListenerStub extends TranslationListener.Stub {
    private InitListener2 callback;
    /**
     * Set once onInited arrives and never cleared; TextTranslationImpl reads it through isInited
     * to decide whether init and detect may proceed.
     */
    private boolean inited;

    public TranslationListenerStub(InitListener2 callback) {
        attachInterface(this, "com.hihonor.zalmeren.voice.remote.translation.ITranslationListener");
        if (callback != null) {
            this.callback = callback;
            return;
        }
        throw new NullPointerException();
    }

    public final boolean isInited() {
        return this.inited;
    }

    @Override
    public final void onError(int errorType, String errorMessage) {
        this.callback.onError(errorType, errorMessage);
    }

    @Override
    public final void onInited() {
        this.inited = true;
        this.callback.onInited();
    }
}

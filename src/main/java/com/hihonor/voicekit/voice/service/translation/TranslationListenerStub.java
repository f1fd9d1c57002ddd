/*
 * Binder listener for the remote translation init. It records whether onInited has arrived, which
 * TextTranslationImpl reads through isReady, and passes init success and errors to its
 * InitListener2.
 */
package com.hihonor.voicekit.voice.service.translation;

import com.hihonor.voicekit.voice.remote.translation.TranslationListener;

import app.voice.callback.InitListener2;

class TranslationListenerStub extends TranslationListener.TranslationListenerStub {
    private InitListener2 callback;

    private boolean ready;

    public TranslationListenerStub(InitListener2 callback) {
        attachInterface(this, "com.hihonor.voicekit.voice.remote.translation.ITranslationListener");

        if (callback == null) {
            throw new NullPointerException("callback is null");
        }
        this.callback = callback;
    }

    public final boolean isReady() {
        return this.ready;
    }

    @Override
    public final void onError(int errorCode, String errMsg) {
        this.callback.onError(errorCode, errMsg);
    }

    @Override
    public final void onInited() {
        // Set before forwarding, so a detect started from inside onInited already sees the engine
        // as ready.
        this.ready = true;
        this.callback.onInited();
    }
}

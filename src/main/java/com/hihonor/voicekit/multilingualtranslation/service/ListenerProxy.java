/*
 * Receives engine callbacks: the Binder stub decodes each transaction and calls one of these
 * methods, and each method forwards to the TranslationCallback given at construction. Once release
 * clears that callback, every forward does nothing, so events that arrive after
 * TranslationService.destroy are dropped.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import com.hihonor.voicekit.multilingualtranslation.remote.MultilingualTranslationListener;
import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import translation.TranslationCallback;

import java.util.Objects;

public class ListenerProxy extends MultilingualTranslationListener.ListenerStub {
    private TranslationCallback callback;

    public ListenerProxy(TranslationCallback callback) {
        // Registers this object as the local implementation for the descriptor, so a query on its
        // own binder in the same process returns it directly.
        attachInterface(this, "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
        // A null callback throws here; the null checks in the methods below cover only the state
        // after release.
        this.callback = Objects.requireNonNull(callback);
    }

    public final void notifyLanguageIdentification(String lang, int score) {
        if (this.callback != null) {
            this.callback.onLanguageIdentification(lang, score);
        }
    }

    public final void notifyStarted() {
        if (this.callback != null) {
            this.callback.onStarted();
        }
    }

    public final void notifyStop() {
        if (this.callback != null) {
            this.callback.onStop();
        }
    }

    public final void notifyUpdated() {
        if (this.callback != null) {
            this.callback.onUpdated();
        }
    }

    public final void notifyBeginningOfSpeech(int bsl, int linkid) {
        if (this.callback != null) {
            this.callback.onBeginningOfSpeech(bsl, linkid);
        }
    }

    public final void notifyEndOfSpeech(int eol, int linkid) {
        if (this.callback != null) {
            this.callback.onEndofSpeech(eol, linkid);
        }
    }

    @Override
    public void onAsrResult(Result result) {
        // Copies the field to a local, so the check and the call see the same reference even if
        // release runs in between.
        TranslationCallback cb = this.callback;
        if (cb != null) {
            cb.onAsrResult(result);
        }
    }

    @Override
    public void onAstResult(Result result) {
        TranslationCallback cb = this.callback;
        if (cb != null) {
            cb.onAstResult(result);
        }
    }

    public final void onError(int errorCode, String errormsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errormsg);
        }
    }

    public final void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    public final void onInited() {
        if (this.callback != null) {
            this.callback.onInited();
        }
    }

    /**
     * Drops only the callback reference; the binder object itself is not torn down here.
     */
    public final void release() {
        if (this.callback != null) {
            this.callback = null;
        }
    }
}

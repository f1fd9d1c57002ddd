/*
 * Routes one Consumer callback to one of two actions chosen by the int fixed at construction: kind
 * 0 hands the argument to closeInternal on a SpeechRecognizerOfflineImpl target, kind 1 sets it as
 * the overlay view of a ViewState target, and any other kind ignores it.
 */
package com.hihonor.intelligent.asr.impl;

import android.view.View;

import java.util.function.Consumer;


import app.ui.state.ViewState;

public final class DispatchingConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchingConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Both target and argument are cast according to kind, so a mismatched pair fails with
        // ClassCastException only when accept runs, not at construction.
        switch (this.kind) {
            case 0:
                ((SpeechRecognizerOfflineImpl) this.target).closeInternal(
                        (com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerImpl) obj);
                return;
            case 1:
                View view = (View) obj;
                ((ViewState) this.target).setOverlayView(view);
                return;
            default:
                return;
        }
    }
}

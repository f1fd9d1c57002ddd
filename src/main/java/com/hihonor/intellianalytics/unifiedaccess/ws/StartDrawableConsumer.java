package com.hihonor.intellianalytics.unifiedaccess.ws;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

import app.ui.state.ViewState;

/**
 * Hands the start side's overlay drawable of a transition to its view state.
 */
public final class StartDrawableConsumer implements Consumer {
    public final Object target;
    public final int kind;

    public StartDrawableConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void accept(Object drawable) {
        ((ViewState) target).setDrawable((Drawable) drawable);
    }
}

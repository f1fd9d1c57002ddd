/*
 * Relays the end of an Animatable2 animation to one required and one optional
 * AlmanacWidgetCallback, then unregisters itself from that animatable.
 */
package com.hihonor.hwfabengine;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

final class ChainedAnimationCallback extends Animatable2.AnimationCallback {
    final Animatable2 animatable;
    final AlmanacWidgetCallback firstListener;
    final AlmanacWidgetCallback secondListener;

    ChainedAnimationCallback(AlmanacWidgetCallback almanacWidgetCallback, AlmanacWidgetCallback almanacWidgetCallback1,
                             Animatable2 animatable2) {
        this.firstListener = almanacWidgetCallback;
        this.secondListener = almanacWidgetCallback1;
        this.animatable = animatable2;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // firstListener has no null check, so it must be non-null or this throws
        // NullPointerException.
        this.firstListener.onAnimationEnd();
        AlmanacWidgetCallback almanacWidgetCallback = secondListener;
        if (almanacWidgetCallback != null) {
            almanacWidgetCallback.onAnimationEnd();
        }
        // Unregistering after the listeners run means a later restart of the same animatable does
        // not notify them again.
        animatable.unregisterAnimationCallback(this);
    }
}

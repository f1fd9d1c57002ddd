/*
 * Wraps a target and a selector so that a Consumer call reaches FenceState.acceptBundle.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.VAvailability;

/** Consumer that forwards the accepted value to the handler chosen by {@code selector}. */
public final class DispatchConsumer implements Consumer {
    public final int selector;
    public final Object target;

    public DispatchConsumer(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        // Every selector value falls to the default branch. The target must be a FenceState and
        // the accepted value a Bundle, or the casts throw ClassCastException.
        switch (this.selector) {
            default:
                FenceState.acceptBundle((FenceState) this.target, (Bundle) value);
                break;
        }
    }
}

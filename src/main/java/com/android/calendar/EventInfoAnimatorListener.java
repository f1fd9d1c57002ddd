/*
 * Wraps an animation on one view. On start it saves the view's layer type, switches to a hardware
 * layer, cancels the fragment's deferred action and hides the container. On end or cancel it
 * restores the saved layer type, and only a normal end also marks the attendees dirty.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class EventInfoAnimatorListener extends AnimatorListenerAdapter {
    final EventInfoFragment fragment;
    final View view;
    // Layer type of the view before the animation started.
    int layerType;

    EventInfoAnimatorListener(EventInfoFragment eventInfoFragment, View view) {
        fragment = eventInfoFragment;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        view.setLayerType(this.layerType, null);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        view.setLayerType(this.layerType, null);
        EventInfoFragment.markAttendeeDirty(this.fragment);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Saved before the change so that end and cancel can restore it; restoring depends on
        // start having run first.
        this.layerType = view.getLayerType();
        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        view.setLayerType(2, null);
        // The deferred action is removed before the container goes GONE (8), so it does not run
        // during the animation.
        EventInfoFragment.getContainerView(this.fragment).removeCallbacks(EventInfoFragment.getDeferredAction(this.fragment));
        EventInfoFragment.getContainerView(this.fragment).setVisibility(8);
    }
}

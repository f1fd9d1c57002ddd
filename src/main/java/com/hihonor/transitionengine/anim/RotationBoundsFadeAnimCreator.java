package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * Animation effects that plays rotation animations to the display view
 *
 */
public class RotationBoundsFadeAnimCreator extends BoundsFadeAnimCreator {
    private int rotation;

    /**
     * Create a bounds transform animation
     *
     * @param rotation The Rotation angle of the animation
     */
    public RotationBoundsFadeAnimCreator(int rotation) {
        super();
        this.rotation = rotation;
    }

    @Override
    public Optional<Animator> create(ViewGroup container, AnimValue start, AnimValue end,
            TransitionBase transition) {
        if (container == null || start == null || end == null || transition == null) {
            return Optional.empty();
        }
        View startView = start.getOverlayView() != null ? start.getOverlayView() : start.getView();
        View endView = end.getOverlayView() != null ? end.getOverlayView() : end.getView();
        // The outgoing view turns from 0 to rotation while the incoming one turns from -rotation
        // to 0, so both move through the same angle in the same direction. Overlay views are
        // animated in preference to the real views.
        ObjectAnimator rotationStart = ObjectAnimator.ofFloat(startView, "rotation", 0f, rotation);
        ObjectAnimator rotationEnd = ObjectAnimator.ofFloat(endView, "rotation", -rotation, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The bounds-fade animator from the parent must be present, because Optional.get() throws
        // on an empty result.
        animatorSet.playTogether(rotationStart, rotationEnd, super.create(container, start, end,
                transition).get());
        return Optional.ofNullable(animatorSet);
    }

    /**
     * Get the Rotation angle of the animation
     *
     * @return Rotation angle
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Set the Rotation angle of the animation.
     *
     * @param rotation The Rotation angle of the animation
     * @return Rotation transition
     */
    public RotationBoundsFadeAnimCreator setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    public void reverse() {
        // Negating the angle makes both views turn the opposite way.
        rotation = -rotation;
    }
}

/*
 * Makes a disappear animation that moves a view by the configured X and Y offsets, starting from
 * its current translation, and clips it as it moves. Both axes animate together in one
 * AnimatorSet. On each frame of the Y animator, the top of the view's clip rect is set to the
 * negated translationY, so content shifted above the view's original top edge is hidden.
 */
package com.hihonor.calendar.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.anim.DisplacementAnimCreator;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * ClipDisplacementAnimCreater
 */
public class ClipDisplacementAnimCreater extends DisplacementAnimCreator {

    public ClipDisplacementAnimCreater(float tX, float tY) {
        super(tX, tY);
    }

    @Override
    public Optional<Animator> onDisappear(
            ViewGroup sceneRoot, final View view, AnimValue startValue, AnimValue endValue, TransitionBase transition) {
        // A null view yields no animator.
        if (view == null) {
            return Optional.empty();
        }
        // End values add the offsets to the current translation, so an already translated view
        // moves relative to where it sits. For example, startY 10 with getTransitionY() of -50
        // animates to -40.
        float startX = view.getTranslationX();
        float startY = view.getTranslationY();
        ObjectAnimator animatorStartX = ObjectAnimator.ofFloat(
                view, "translationX", startX, getTransitionX() + startX);
        ObjectAnimator animatorStartY = ObjectAnimator.ofFloat(
                view, "translationY", startY, getTransitionY() + startY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorStartX, animatorStartY);
        // The rect is taken once from the view's drawing bounds and then changed on every frame,
        // so only its top changes during the animation.
        final Rect rect = new Rect();
        view.getDrawingRect(rect);
        animatorStartY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The cast truncates toward zero. A translationY of -24.6 gives a top of 24,
                // hiding the top 24 pixels. A positive translationY gives a negative top, which
                // hides nothing.
                rect.top = (int) (-value);
                view.setClipBounds(rect);
            }
        });
        return Optional.ofNullable(animatorSet);
    }
}

/*
 * Builds a disappear animation that moves a view by the creator's offsets from its current
 * translation and clips the view as it moves vertically.
 */
package com.hihonor.calendar.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

import app.ui.state.ViewState;
import transition.anim.TranslationCreator;

import java.util.Optional;

/**
 * 偏移
 */
public final class TranslationTransition extends TranslationCreator {
    public TranslationTransition(float f) {
        super(f);
    }

    @Override
    public final Optional createDisappearAnimator(View view, ViewState viewState) {
        // A null view gets no animator rather than causing a failure.
        if (view == null) {
            return Optional.empty();
        }
        // The animation starts from the current translation, so a view that is already shifted
        // keeps moving from where it is. Example: a translationY of 10 with a Y offset of 100
        // animates from 10 to 110.
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        ObjectAnimator objectAnimatorFloat = ObjectAnimator.ofFloat(view, "translationX", translationX, translationX + getOffsetX());
        ObjectAnimator objectAnimatorFloat2 = ObjectAnimator.ofFloat(view, "translationY", translationY, translationY + getOffsetY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorFloat, objectAnimatorFloat2);
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // Only the Y animator has the clip listener. At a translationY of 110 the clip top becomes
        // -110, while the other edges of the drawing rect stay fixed.
        objectAnimatorFloat2.addUpdateListener(new ClipBoundsUpdateListener(rect, view));
        return Optional.ofNullable(animatorSet);
    }
}

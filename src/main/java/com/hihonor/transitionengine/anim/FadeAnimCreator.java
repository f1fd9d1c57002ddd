/*
 * Fades views and overlay drawables in or out. The View overloads animate transitionAlpha from 0
 * to 1 or from 1 to 0. The Drawable overloads animate alpha from 0 to 255, or from the drawable's
 * current alpha down to 0.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * Generate Fade animation.
 *
 * @Description FadeAnimCreator
 */
public class FadeAnimCreator extends VisibilityAnimCreator<FadeAnimCreator> {
  /**
   * Full Drawable alpha on the 0 to 255 scale. It is the end value when a drawable appears.
   */
  private static final int OVER_TIME = 255;

  @Override
  public Optional<Animator> onAppear(
      ViewGroup sceneRoot,
      View view,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    if (view != null) {
      // Setting the view hidden first keeps it from showing at full alpha before the animator's
      // first frame.
      view.setTransitionAlpha(0f);
    }
    Animator rotateAnimator = ObjectAnimator.ofFloat(view, "transitionAlpha", 0f, 1f);
    return Optional.ofNullable(rotateAnimator);
  }

  @Override
  public Optional<Animator> onAppear(
      ViewGroup sceneRoot,
      Drawable overlayView,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    ObjectAnimator drawableAlpha = ObjectAnimator.ofInt(overlayView, "alpha", 0, OVER_TIME);
    return Optional.ofNullable(drawableAlpha);
  }

  @Override
  public Optional<Animator> onDisappear(
      ViewGroup sceneRoot,
      View view,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    Animator rotateAnimator = ObjectAnimator.ofFloat(view, "transitionAlpha", 1f, 0f);
    return Optional.ofNullable(rotateAnimator);
  }

  @Override
  public Optional<Animator> onDisappear(
      ViewGroup sceneRoot,
      Drawable overlayView,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    if (overlayView == null) {
      return Optional.empty();
    }
    // Starting from the drawable's current alpha, not 255, lets a partly faded drawable keep
    // fading without a jump.
    ObjectAnimator drawableAlpha =
        ObjectAnimator.ofInt(overlayView, "alpha", overlayView.getAlpha(), 0);
    return Optional.ofNullable(drawableAlpha);
  }

  @Override
  public int getAnimType() {
    return 10;
  }
}

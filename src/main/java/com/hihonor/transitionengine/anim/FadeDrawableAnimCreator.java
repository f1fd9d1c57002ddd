/*
 * Fades one overlay drawable, choosing by isHide. When hiding, the start values' drawable goes
 * from alpha 255 to 0. When showing, the end values' drawable goes from 0 to 255. reverse flips
 * this choice.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * Generate Fade drawable animation.
 *
 * @Description FadeDrawableAnimCreator
 */
public class FadeDrawableAnimCreator extends AbstractAnimCreator<FadeDrawableAnimCreator> {
  private static final int OVER_TIME = 255;

  /** Flag for displaying or hiding views. */
  private boolean isHide;

  /**
   * construction method
   *
   * @param hide hide the current view or not
   */
  public FadeDrawableAnimCreator(boolean hide) {
    isHide = hide;
  }

  @Override
  public Optional<Animator> create(
      ViewGroup sceneRoot,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    // Each branch reads only its own side. A hide with no start drawable, or a show with no end
    // drawable, returns an empty result even when the other side has one.
    if (isHide) {
      if (startValues == null || startValues.getOverlayDrawable() == null) {
        return Optional.empty();
      }
      ObjectAnimator animator =
          ObjectAnimator.ofInt(startValues.getOverlayDrawable(), "alpha", OVER_TIME, 0);
      return Optional.ofNullable(animator);
    } else {
      if (endValues == null || endValues.getOverlayDrawable() == null) {
        return Optional.empty();
      }
      ObjectAnimator animator =
          ObjectAnimator.ofInt(endValues.getOverlayDrawable(), "alpha", 0, OVER_TIME);
      return Optional.ofNullable(animator);
    }
  }

  @Override
  public void reverse() {
    isHide = !isHide;
  }

  @Override
  public int getAnimType() {
    return 36;
  }
}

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
 * View for animation of operating system position displacement.
 *
 * @Description DisplacementAnimCreator
 */
public class DisplacementAnimCreator extends VisibilityAnimCreator<DisplacementAnimCreator> {
  /**
   * Both offsets are added to the view's current translation rather than used as absolute
   * positions.
   */
  private float transitionX;
  private float transitionY;

  /**
   * Construction method.
   *
   * @param transitionX the relative total offset in the x direction.
   * @param transitionY the relative total offset in the y direction.
   */
  public DisplacementAnimCreator(float transitionX, float transitionY) {
    this.transitionX = transitionX;
    this.transitionY = transitionY;
  }

  /**
   * Get the relative total offset in the x direction.
   *
   * @return the x value.
   */
  public float getTransitionX() {
    return transitionX;
  }

  /**
   * set the relative total offset in the x direction.
   *
   * @param transitionX the relative total offset in the x direction.
   * @return this {@link DisplacementAnimCreator} object
   */
  public DisplacementAnimCreator setTransitionX(float transitionX) {
    this.transitionX = transitionX;
    return this;
  }

  /**
   * Get the relative total offset in the y direction.
   *
   * @return the y value.
   */
  public float getTransitionY() {
    return transitionY;
  }

  /**
   * set the relative total offset in the y direction.
   *
   * @param transitionY the relative total offset in the y direction.
   * @return this {@link DisplacementAnimCreator} object
   */
  public DisplacementAnimCreator setTransitionY(float transitionY) {
    this.transitionY = transitionY;
    return this;
  }

  @Override
  public Optional<Animator> onAppear(
      ViewGroup sceneRoot,
      View view,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    // Without a view nothing is animated, and the AnimValue arguments are never read.
    if (view == null) {
      return Optional.empty();
    }
    // The system obtains the offset of the end position when viewing the end page.
    // Therefore, you need to set the offset of the start position.
    float endTransX = view.getTranslationX();
    float endTransY = view.getTranslationY();
    // Appearing runs from the offset position back to the current translation. For example,
    // translationX 0 with transitionX 100 animates from 100 to 0.
    ObjectAnimator transAnimatorX =
        ObjectAnimator.ofFloat(
            view, "translationX", endTransX + transitionX, endTransX);
    ObjectAnimator transAnimatorY =
        ObjectAnimator.ofFloat(
            view, "translationY", endTransY + transitionY, endTransY);
    AnimatorSet animatorSet = new AnimatorSet();
    // X and Y run in parallel within one set.
    animatorSet.playTogether(transAnimatorX, transAnimatorY);
    return Optional.of(animatorSet);
  }

  @Override
  public Optional<Animator> onDisappear(
      ViewGroup sceneRoot,
      View view,
      AnimValue startValues,
      AnimValue endValues,
      TransitionBase transition) {
    if (view == null) {
      return Optional.empty();
    }
    float startTransX = view.getTranslationX();
    float startTransY = view.getTranslationY();
    // Disappearing runs the other way, from the current translation to current plus offset. For
    // example, 20 with transitionX -50 animates from 20 to -30.
    ObjectAnimator transAnimatorX =
        ObjectAnimator.ofFloat(
            view, "translationX", startTransX, startTransX + transitionX);
    ObjectAnimator transAnimatorY =
        ObjectAnimator.ofFloat(
            view, "translationY", startTransY, startTransY + transitionY);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(transAnimatorX, transAnimatorY);
    return Optional.of(animatorSet);
  }

  @Override
  public int getAnimType() {
    return 10;
  }
}

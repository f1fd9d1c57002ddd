/*
 * Slides views vertically into or out of the scene by animating their overlay drawables between a
 * recorded screen rectangle and a copy shifted away from a reference line. captureStart and
 * captureEnd run the base capture and then store each view's screen rect under VALUE_LOC. onAppear
 * moves the drawable from the shifted rect to the end rect, and onDisappear moves it from the
 * start rect to the shifted rect. The reference line is the top of the transition's epicenter, or
 * the scene root's vertical center when no epicenter is set.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * animation of Explode.
 *
 * @Description ExplodeAnimCreator
 */
public class ExplodeAnimCreator extends VisibilityAnimCreator<ExplodeAnimCreator> {
  /**
   * Key for the view's screen rect. Both onAppear and onDisappear return an empty result when this
   * value is missing or is not a Rect.
   */
  private static final String VALUE_LOC = "value.loc";

  @Override
  public void captureStart(AnimValue startValue) {
    if (startValue == null) {
      return;
    }
    super.captureStart(startValue);
    startValue.put(VALUE_LOC, Utils.getScreenRect(startValue.getView()));
  }

  @Override
  public void captureEnd(AnimValue endValue) {
    if (endValue == null) {
      return;
    }
    super.captureEnd(endValue);
    endValue.put(VALUE_LOC, Utils.getScreenRect(endValue.getView()));
  }

  @Override
  protected Optional<Animator> onAppear(
      ViewGroup sceneRoot,
      Drawable view,
      AnimValue startValue,
      AnimValue endValue,
      TransitionBase transition) {
    if (endValue == null || endValue.getOverlayDrawable() == null) {
      return Optional.empty();
    }
    if (transition == null) {
      return Optional.empty();
    }
    final Object endInfo = endValue.get(VALUE_LOC);
    if (endInfo == null) {
      return Optional.empty();
    }
    Rect drawBounds = Utils.getScreenRect(sceneRoot);
    Rect epicenter = transition.getEpicenter();
    if (!(endInfo instanceof Rect)) {
      return Optional.empty();
    }
    Rect endValues = (Rect) endInfo;
    return Utils.createDrawableBounds(
        view,
        getOutScreenRectOfPosY(endValues, epicenter, drawBounds),
        endValues);
  }

  @Override
  protected Optional<Animator> onDisappear(
      ViewGroup sceneRoot,
      Drawable view,
      AnimValue startValue,
      AnimValue endValue,
      TransitionBase transition) {
    if (startValue == null || startValue.getOverlayDrawable() == null) {
      return Optional.empty();
    }
    if (transition == null) {
      return Optional.empty();
    }
    final Object startInfo = startValue.get(VALUE_LOC);
    if (startInfo == null) {
      return Optional.empty();
    }
    Rect drawBounds = Utils.getScreenRect(sceneRoot);
    Rect epicenter = transition.getEpicenter();
    if (!(startInfo instanceof Rect)) {
      return Optional.empty();
    }
    Rect startValues = (Rect) startInfo;
    return Utils.createDrawableBounds(
        view,
        startValues,
        getOutScreenRectOfPosY(startValues, epicenter, drawBounds));
  }

  private Rect getOutScreenRectOfPosY(Rect endValues, Rect epicenter, Rect drawBounds) {
    int compareY;
    int epicenterHeight;
    if (epicenter == null) {
      compareY = drawBounds.centerY();
      epicenterHeight = 0;
    } else {
      compareY = epicenter.top;
      epicenterHeight = epicenter.height();
    }
    Rect outFrame;
    // A view whose top lies above the reference line moves up by compareY and keeps its size. For
    // example, top 300 with compareY 800 gives a new top of -500.
    if (endValues.top < compareY) {
      int viewTop = endValues.top - compareY;
      outFrame = new Rect(endValues.left, viewTop, endValues.right,
          viewTop + endValues.height());
    } else {
      // Any other view moves down by the space left below the reference line and the epicenter.
      // For example, scene height 2000, compareY 800 and epicenter height 100 give deltaY 1100, so
      // a top of 900 becomes 2000.
      int deltaY = drawBounds.height() - compareY - epicenterHeight;
      outFrame = new Rect(endValues.left, endValues.top + deltaY,
          endValues.right, endValues.top + deltaY + endValues.height());
    }
    return outFrame;
  }

  @Override
  public int getAnimType() {
    return 36;
  }
}

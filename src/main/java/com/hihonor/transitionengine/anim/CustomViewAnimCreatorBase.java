package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * The TransitionEngine Customize view animation.
 *
 * @param <StartViewT> The start view type.
 * @param <EndViewT> The end view type.
 * @Description CustomViewAnimCreatorBase
 */
public abstract class CustomViewAnimCreatorBase<StartViewT extends View, EndViewT extends View>
    extends AbstractAnimCreator<CustomViewAnimCreatorBase> {
  /**
   * Called in {@link android.transition.Transition#captureStartValues(TransitionValues)} Do not
   * modify the contents of the <code>*View</code> object.
   *
   * @param startView Start view object.
   * @param startValue {@link AnimValue} Store temporary values.
   *     <p>The subclass saves information into {@link AnimValue}
   */
  public abstract void captureStartViewValue(StartViewT startView, AnimValue startValue);

  /**
   * Called in {@link android.transition.Transition#captureEndValues(TransitionValues)} Do not
   * modify the contents of the <code>*View</code> object.
   *
   * @param endView end view object.
   * @param endValue {@link AnimValue} Store temporary values.
   *     <p>The subclass saves information into {@link AnimValue}
   */
  public abstract void captureEndViewValue(EndViewT endView, AnimValue endValue);

  /**
   * Called in {@link android.transition.Transition#createAnimator(ViewGroup, TransitionValues,
   * TransitionValues)}
   *
   * @param startView start view object.
   * @param endView end view object.
   * @param startValue {@link AnimValue} store temporary values.
   *     <p>Information can be obtained from the values in {@link AnimValue} For example: <code>
   *                  Object o = startValue.get(KEY_CONSTANTS); if (!(o instanceof AnyType))
   *                    {return  Optional.empty();} * AnyType staValue = (AnyType) o;</code>
   * @param endValue {@link AnimValue} store temporary values.
   *     <p>Information can be obtained from the values in {@link AnimValue} For example: <code>
   *                Object o = endValue.get(KEY_CONSTANTS);{@code if (!(o instanceof AnyType))}
   *                  {return  Optional.empty();}
   *     AnyType endValue = (AnyType) o;</code><br>
   * @return A animator used for animation playback
   */
  public abstract Optional<Animator> createAnimator(
      StartViewT startView, EndViewT endView, AnimValue startValue, AnimValue endValue);

  /**
   * Null values are ignored. The cast to the type parameter is unchecked, so a view of another
   * type only fails when the subclass uses it.
   */
  @Override
  public void captureStart(AnimValue startValue) {
    if (startValue != null) {
      View view = startValue.getView();
      captureStartViewValue((StartViewT) view, startValue);
    }
  }

  /**
   * Same rule as captureStart: nothing is captured for a null value, and the cast is unchecked.
   */
  @Override
  public void captureEnd(AnimValue endValue) {
    if (endValue != null) {
      View view = endValue.getView();
      captureEndViewValue((EndViewT) view, endValue);
    }
  }

  /**
   * createAnimator() is called with whichever side exists. The missing side's view and AnimValue
   * are both passed as null, so subclasses must handle an absent side. With neither side present,
   * no animator is made.
   */
  @Override
  public Optional<Animator> create(
      ViewGroup sceneRoot, AnimValue startValue, AnimValue endValue, TransitionBase transition) {
    if (startValue != null && endValue != null) {
      return createAnimator(
          (StartViewT) startValue.getView(),
          (EndViewT) endValue.getView(),
          startValue,
          endValue);
    } else if (startValue != null) {
      return createAnimator(
          (StartViewT) startValue.getView(), null, startValue, endValue);
    } else if (endValue != null) {
      return createAnimator(
          null, (EndViewT) endValue.getView(), startValue, endValue);
    }
    return Optional.empty();
  }
}

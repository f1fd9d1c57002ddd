package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * Animates the position and size of a view, optionally including its clip bounds.
 *
 */
public class BoundsAnimCreator extends AbstractAnimCreator<BoundsAnimCreator> {
    /**
     * Keys into AnimValue. captureValues writes them and create reads them, so both sides must use
     * the same strings.
     */
    protected static final String PROP_NAME_BOUNDS = "android:changeBounds:bounds";
    protected static final String PROP_NAME_CLIP = "android:changeBounds:clip";
    protected static final String PROP_NAME_PARENT = "android:changeBounds:parent";

    private static final String TAG = "TransitionEngineer";

    /**
     * Moves a view by setting its left and top while keeping its current width and height. For
     * example, position (10.4, 20.6) on a 100x50 view gives 10, 21, 110, 71.
     */
    public static final Property<View, PointF> POSITION_PROPERTY = new Property<View, PointF>(
            PointF.class, "position") {
        // Because the property is static, get returns the last position set on any view, not the
        // queried view's position.
        PointF pointF = new PointF();

        @Override
        public void set(View view, PointF pos) {
            if (view != null && pos != null) {
                int left = Math.round(pos.x);
                int top = Math.round(pos.y);
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                pointF.x = left;
                pointF.y = top;
                view.setLeftTopRightBottom(left, top, right, bottom);
            }
        }

        @Override
        public PointF get(View view) {
            return pointF;
        }
    };

    private static RectEvaluator rectEvaluator = new RectEvaluator();

    /**
     * When true, captureValues also records clip bounds and create goes through getClipAnim. It
     * must be set before capture, or no clip value is stored.
     */
    private boolean isResizeClip = false;

    public void setResizeClip(boolean resizeClip) {
        isResizeClip = resizeClip;
    }

    public boolean getResizeClip() {
        return isResizeClip;
    }

    @Override
    public void captureStart(AnimValue animVal) {
        if (animVal == null) {
            return;
        }
        captureValues(animVal);
    }

    @Override
    public void captureEnd(AnimValue animVal) {
        if (animVal == null) {
            return;
        }
        captureValues(animVal);
    }

  /**
   * Change the position or/and size of the view, including clipBounds
   *
   * @param sceneRoot This view is used to get the layout direction and overlay of animation views
   * @param startValue The state of View before scene change
   * @param endValue View state after scene change
   * @param transition The engine executed by this animation
   */
    @Override
    public Optional<Animator> create(ViewGroup sceneRoot, AnimValue startValue, AnimValue endValue,
                                     TransitionBase transition) {
        // Both sides need a ViewGroup parent. captureValues stores one only for a view that is
        // laid out or has a nonzero size.
        if (!isParamValid(startValue, endValue, transition)) {
            return Optional.empty();
        }

        Object startBoundObj = startValue.get(PROP_NAME_BOUNDS);
        Object endBoundObj = endValue.get(PROP_NAME_BOUNDS);
        if (!(startBoundObj instanceof Rect) || !(endBoundObj instanceof Rect)) {
            return Optional.empty();
        }
        int numChanges = 0;
        Rect startBounds = (Rect) startBoundObj;
        Rect endBounds = (Rect) endBoundObj;
        int startWidth = startBounds.right - startBounds.left;
        int startHeight = startBounds.bottom - startBounds.top;
        int endWidth = endBounds.right - endBounds.left;
        int endHeight = endBounds.bottom - endBounds.top;
        // Bounds changes count only if the start or end rect has both a nonzero width and a
        // nonzero height. When both rects are empty, only a clip change can produce an animator.
        if ((startWidth != 0 && startHeight != 0) || (endWidth != 0 && endHeight != 0)) {
            // Top-left and bottom-right are counted separately, so a pure resize counts 1 and a
            // move plus resize counts 2. Only a count above zero matters.
            if (startBounds.left != endBounds.left || startBounds.top != endBounds.top) {
                numChanges++;
            }
            if (startBounds.right != endBounds.right || startBounds.bottom != endBounds.bottom) {
                numChanges++;
            }
        }

        Object startClipBoundObj = startValue.get(PROP_NAME_CLIP);
        Object endClipBoundObj = endValue.get(PROP_NAME_CLIP);
        Rect startClip = null;
        if (startClipBoundObj instanceof Rect) {
            startClip = (Rect) startClipBoundObj;
        }
        Rect endClip = null;
        if (endClipBoundObj instanceof Rect) {
            endClip = (Rect) endClipBoundObj;
        }
        // A null clip on one side and a rect on the other counts as a change. Null on both sides
        // does not.
        if ((startClip != null && !startClip.equals(endClip))
                || (startClip == null && endClip != null)) {
            numChanges++;
        }

        if (numChanges > 0) {
            // The end view is the one animated. Of the start value, only its captured numbers are
            // used.
            View view = endValue.getView();
            addTransListener(view, transition);
            return getAnimator(view, startBounds, endBounds, startClip, endClip);
        } else {
            return Optional.empty();
        }
    }

    private boolean isParamValid(AnimValue start, AnimValue end, TransitionBase transition) {
        if (start == null || end == null || transition == null) {
            Log.e(TAG, "BoundsAnimCreator isParamValid params error.");
            return false;
        } else {
            if (!(start.get(PROP_NAME_PARENT) instanceof ViewGroup)) {
                Log.e(TAG, "BoundsAnimCreator startValues PROP_NAME_PARENT error.");
                return false;
            }

            if (!(end.get(PROP_NAME_PARENT) instanceof ViewGroup)) {
                Log.e(TAG, "BoundsAnimCreator endValues PROP_NAME_PARENT error.");
                return false;
            }
            return true;
        }
    }

  /**
   * Disable parent layout to avoid affecting position animation.
   *
   * @param view View to be animated
   * @param transition The transition registered
   */
    private void addTransListener(View view, TransitionBase transition) {
        // Suppresses layout in the parent while the transition runs, so a layout pass cannot
        // overwrite the bounds being animated. Pause and cancel lift the suppression, and resume
        // restores it.
        if (view.getParent() instanceof ViewGroup) {
            final ViewGroup viewParent = (ViewGroup) view.getParent();
            viewParent.suppressLayout(true);
            transition.addListener(new TransitionListenerAdapter() {

                boolean isCanceled = false;

                @Override
                public void onTransitionEnd(Transition tran) {
                    // After a cancel, the suppression was already lifted in onTransitionCancel.
                    // The listener removes itself in both cases, so it acts for one transition
                    // only.
                    if (!isCanceled) {
                        viewParent.suppressLayout(false);
                    }
                    tran.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition tran) {
                    viewParent.suppressLayout(false);
                    isCanceled = true;
                }

                @Override
                public void onTransitionPause(Transition tran) {
                    viewParent.suppressLayout(false);
                }

                @Override
                public void onTransitionResume(Transition tran) {
                    viewParent.suppressLayout(true);
                }
            });
        }
    }

  /**
   * To obtain bound animation, the passed in start and end views must be the same.
   *
   * @param view View to be animated
   * @param startBounds Get the starting position of the PROP_NAME_BOUNDS attribute
   * @param endBounds Get the end position of the PROP_NAME_BOUNDS attribute
   * @param startClip Starting clip bounds from the PROP_NAME_CLIP attribute
   * @param endClip End clip bounds from the PROP_NAME_CLIP attribute
   * @return Animator
   */
    private Optional<Animator> getAnimator(View view, Rect startBounds, Rect endBounds,
                                           Rect startClip, Rect endClip) {
        if (!isResizeClip) {
            return getUnClipAnim(view, startBounds, endBounds);
        } else {
            return getClipAnim(view, startBounds, endBounds, startClip, endClip);
        }
    }

  /**
   * Moves the view and animates its clip bounds; the layout bounds are set to the end bounds when done.
   *
   * @param view View to be animated
   * @param startBounds Get the starting position of the PROP_NAME_BOUNDS attribute
   * @param endBounds Get the end position of the PROP_NAME_BOUNDS attribute
   * @param startClip Starting clip bounds from the PROP_NAME_CLIP attribute
   * @param endClip End clip bounds from the PROP_NAME_CLIP attribute
   * @return Animator
   */
    private Optional<Animator> getClipAnim(View view, Rect startBounds, Rect endBounds,
                                           Rect startClip, Rect endClip) {
        // Sizes the view to the larger of the two sizes so the clip can reveal either one. For
        // example, start 100x50 and end 80x120 give 100x120, placed at the start's left and top.
        int width = Math.max(startBounds.right - startBounds.left, endBounds.right - endBounds.left);
        int height = Math.max(startBounds.bottom - startBounds.top, endBounds.bottom - endBounds.top);
        view.setLeftTopRightBottom(startBounds.left, startBounds.top, startBounds.left + width,
                startBounds.top + height);

        ObjectAnimator moveAnim = null;
        if (startBounds.left != endBounds.left || startBounds.top != endBounds.top) {
            Path path = Utils.getPath(startBounds.left, startBounds.top, endBounds.left, endBounds.top);
            moveAnim = ObjectAnimator.ofObject(view, POSITION_PROPERTY, null, path);
        }

        // A missing clip defaults to the full start or end size in the view's own coordinates,
        // starting at 0,0.
        Rect start = startClip != null
                ? startClip
                : new Rect(0, 0, startBounds.right - startBounds.left,
                        startBounds.bottom - startBounds.top);
        Rect end = endClip != null
                ? endClip
                : new Rect(0, 0, endBounds.right - endBounds.left, endBounds.bottom - endBounds.top);
        ObjectAnimator clipAnim = null;
        if (!start.equals(end)) {
            // Applies the start clip immediately so the enlarged view is never shown unclipped
            // before the first frame.
            view.setClipBounds(start);
            clipAnim = ObjectAnimator.ofObject(view, "clipBounds", rectEvaluator, start, end);
            clipAnim.addListener(new AnimatorListenerAdapter() {
                boolean isCanceled;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCanceled) {
                        // On a normal end, restores the captured end clip (null removes the clip)
                        // and the exact end bounds, undoing the enlarged size. After a cancel, the
                        // view is left as it is.
                        view.setClipBounds(endClip);
                        view.setLeftTopRightBottom(
                                endBounds.left, endBounds.top, endBounds.right, endBounds.bottom);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isCanceled = true;
                }
            });
        }
        return Utils.mergeAnimators(moveAnim, clipAnim);
    }

  /**
   * Moves the view, or animates its layout bounds when the size changes.
   *
   * @param view View to be animated
   * @param startBounds Get the starting position of the PROP_NAME_BOUNDS attribute
   * @param endBounds Get the end position of the PROP_NAME_BOUNDS attribute
   * @return Animator
   */
    private Optional<Animator> getUnClipAnim(View view, Rect startBounds, Rect endBounds) {
        // Jumps to the start bounds first, so the animation begins from the captured start even if
        // layout has already moved the view.
        view.setLeftTopRightBottom(startBounds.left, startBounds.top, startBounds.right,
                startBounds.bottom);
        ObjectAnimator anim;
        int startWidth = startBounds.right - startBounds.left;
        int startHeight = startBounds.bottom - startBounds.top;
        int endWidth = endBounds.right - endBounds.left;
        int endHeight = endBounds.bottom - endBounds.top;
        // With an unchanged size, only the position moves along a path. Otherwise all four edges
        // animate through the rect evaluator.
        if (startWidth == endWidth && startHeight == endHeight) {
            Path path = Utils.getPath(startBounds.left, startBounds.top, endBounds.left, endBounds.top);
            anim = ObjectAnimator.ofObject(view, POSITION_PROPERTY, null, path);
        } else {
            anim = ObjectAnimator.ofObject(
                    view, Utils.VIEW_RECT_PROPERTY, Utils.RECT_TYPE_EVALUATOR, startBounds, endBounds);
        }
        return Optional.ofNullable(anim);
    }

  /**
   * Different from TransitionValues,the position and size recorded here are to obtain the left,
   * top,right and bottom of the view
   *
   * @param animVal Save the Value needed in the animation
   */
    private void captureValues(AnimValue animVal) {
        View view = animVal.getView();
        // A view that was never laid out and has zero size stores nothing, and create then returns
        // empty for it.
        if (view.isLaidOut() || view.getWidth() != 0 || view.getHeight() != 0) {
            animVal.put(PROP_NAME_BOUNDS,
                    new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
            animVal.put(PROP_NAME_PARENT, animVal.getView().getParent());
            if (isResizeClip) {
                // May store null when the view has no clip. create treats null as the full bounds.
                animVal.put(PROP_NAME_CLIP, view.getClipBounds());
            }
        }
    }
}

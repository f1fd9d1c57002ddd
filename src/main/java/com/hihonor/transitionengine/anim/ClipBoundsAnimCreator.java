package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.R;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * Clip the edge animation.
 *
 * @Description ClipBoundsAnimCreator
 */
public class ClipBoundsAnimCreator extends AbstractAnimCreator<ClipBoundsAnimCreator> {
    private static final String TAG = "TransitionEngine_ClipBoundsAnimCreator";
    private static final String KEY = "clip_value_key";

    /**
     * One RectF is reused for every frame, so each call overwrites the value returned by the call
     * before. If either bound is null, it logs and returns that last value unchanged.
     */
    private TypeEvaluator clipEvaluator = new TypeEvaluator<RectF>() {
        RectF rectF = new RectF();

        @Override
        public RectF evaluate(float fraction, RectF start, RectF end) {
            if (start == null || end == null) {
                Log.e(TAG, "evaluate para is error.");
                return rectF;
            }

            rectF.set(
                    start.left + (end.left - start.left) * fraction,
                    start.top + (end.top - start.top) * fraction,
                    start.right + (end.right - start.right) * fraction,
                    start.bottom + (end.bottom - start.bottom) * fraction
            );
            return rectF;
        }
    };

    /**
     * Clip values are fractions of the view's own size, not pixels. set() turns them into clip
     * bounds on every frame.
     */
    private Property<View, RectF> clipProperty = new Property<View, RectF>(RectF.class, "clip") {
        RectF currentClip = startClip;
        Rect rect = new Rect();

        @Override
        public RectF get(View object) {
            // Returns whatever the most recent set() call stored.
            return currentClip;
        }

        @Override
        public void set(View object, RectF value) {
            if (object == null || value == null) {
                Log.e(TAG, "clipProperty set para is error.");
                return;
            }

            currentClip = value;
            // Width and height are read from the current bounds on each frame, because the bounds
            // animator built in create() changes them at the same time.
            int width = object.getRight() - object.getLeft();
            int height = object.getBottom() - object.getTop();
            // For example, a 200 x 100 view with clip (0.1, 0, 0.9, 1) gets clip bounds (20, 0,
            // 180, 100). The casts truncate toward zero.
            rect.set((int) (width * currentClip.left), (int) (height * currentClip.top),
                    (int) (width * currentClip.right), (int) (height * currentClip.bottom));
            object.setClipBounds(rect);
        }
    };

    private boolean isUseStartView;
    private RectF startClip = new RectF();
    private RectF endClip = new RectF();

    /*
        Whether to use the start view.
     */
    public ClipBoundsAnimCreator(boolean isUseStartView) {
        this.isUseStartView = isUseStartView;
    }

    @Override
    public Optional<Animator> create(
            ViewGroup sceneRoot, AnimValue startValues, AnimValue endValues, TransitionBase transition) {
        if (startValues == null || endValues == null || sceneRoot == null || transition == null) {
            Log.e(TAG, "create para is error.");
            return Optional.empty();
        }

        // Equal start and end clips mean there is nothing to animate, so no animator is made even
        // if the bounds differ.
        if (startClip.equals(endClip)) {
            Log.d(TAG, "startClip equals endClip.");
            return Optional.empty();
        }

        Object startKeyValue = startValues.get(KEY);
        Object endKeyValue = endValues.get(KEY);
        // A key is missing when captureValues() skipped a view that was not laid out and had zero
        // size.
        if (!(startKeyValue instanceof Rect) || !(endKeyValue instanceof Rect)) {
            Log.e(TAG, "start type or end type is wrong.");
            return Optional.empty();
        }
        // The casts do not copy, so fixRect() below edits the Rects stored in startValues and
        // endValues.
        Rect startValue = (Rect) startKeyValue;
        Rect endValue = (Rect) endKeyValue;

        // The shape of A is trapezoidal and the shape of the B is rectangular. when the clipping
        // boundary of A is from only top to both left and right,the rectangle range defined at
        // captureValues() is wrong. This function is to fix the incorrect value.
        fixRect(startValue, startClip);
        fixRect(endValue, endClip);

        // When the end view carries a View under share_element_info, that view is animated in its
        // place. The end view is hidden through transitionAlpha until the transition ends.
        View finalView = endValues.getView();
        Object tag = finalView.getTag(R.id.share_element_info);
        if (tag instanceof View) {
            finalView.setTransitionAlpha(0f);
            finalView = (View) tag;
        }
        // The animated view is drawn in the scene root's overlay and is taken out again in
        // onTransitionEnd.
        sceneRoot.getOverlay().add(finalView);
        // This runs after the overlay add, so the parent checked inside is the one the view has at
        // that point.
        addTransListener(sceneRoot, finalView, endValues, transition);

        // The captured rects come from Utils.getScreenRect(). This matrix maps them into
        // sceneRoot's local coordinates, and the results are rounded to whole pixels.
        Matrix globalToLocalMatrix = new Matrix();
        sceneRoot.transformMatrixToLocal(globalToLocalMatrix);
        RectF startRectF = new RectF(startValue);
        RectF endRectF = new RectF(endValue);
        globalToLocalMatrix.mapRect(startRectF);
        globalToLocalMatrix.mapRect(endRectF);
        AnimatorSet animatorSet = new AnimatorSet();
        // Bounds and clip fractions run together, so the clip is scaled by the size of the same
        // frame.
        animatorSet.playTogether(
                getAnimator(finalView,
                        new Rect(Math.round(startRectF.left), Math.round(startRectF.top),
                                Math.round(startRectF.right), Math.round(startRectF.bottom)),
                        new Rect(Math.round(endRectF.left), Math.round(endRectF.top),
                                Math.round(endRectF.right), Math.round(endRectF.bottom))),
                ObjectAnimator.ofObject(finalView, clipProperty, clipEvaluator, startClip, endClip));
        return Optional.of(animatorSet);
    }

    @Override
    public void reverse() {
        // Flips the direction. The clip objects are swapped by reference, and the choice of which
        // view gets its alpha restored at the end is inverted.
        isUseStartView = !isUseStartView;
        RectF temp = startClip;
        startClip = endClip;
        endClip = temp;
    }

    /*
    The shape of A is trapezoidal and the shape of the B is rectangular. when the clipping
    boundary of A is from only top to both left and right,the rectangle range defined at
    captureValues() is wrong. This function is to fix the incorrect value.
    */
    private void fixRect(Rect rect, RectF clip) {
        // Turns the captured visible rect back into the full bounds of the clipped view. For
        // example, visible rect (100, 0, 300, 50) with clip (0, 0, 0.5, 1) becomes (100, 0, 500,
        // 50), since 200 / 0.5 = 400 wide.
        final int width = rect.right - rect.left;
        final int height = rect.bottom - rect.top;
        final float fullWidth = clip.right - clip.left == 0 ? width : width / (clip.right - clip.left);
        final float fullHeight = clip.bottom - clip.top == 0 ? height : height / (clip.bottom - clip.top);
        // The compound assignment truncates the float products to int.
        rect.left -= fullWidth * clip.left;
        rect.top -= fullHeight * clip.top;
        // the view is invisible and the cut area is 0
        if (clip.right - clip.left == 0 || clip.bottom - clip.top == 0) {
            // With a zero span only left and top are moved. Right and bottom keep the captured
            // values, so nothing is divided by a zero span.
            return;
        }
        rect.right = (int) (rect.left + fullWidth);
        rect.bottom = (int) (rect.top + fullHeight);
    }

    /**
     * Get the start clipping region.
     *
     * @return the start clipping region
     */
    public RectF getStartClip() {
        return startClip;
    }

    /**
     * Get the end clipping region.
     *
     * @return the end clipping region
     */
    public RectF getEndClip() {
        return endClip;
    }

    /**
     * Set the start clipping region.
     *
     * @param startClip the start clipping region
     * @return this {@link ClipBoundsAnimCreator} object
     */
    public ClipBoundsAnimCreator setStartClip(RectF startClip) {
        // Stores the given object itself. create() calls equals() on it, so it must not be null.
        this.startClip = startClip;
        return this;
    }

    /**
     * Set the end clipping region.
     *
     * @param endClip the end clipping region
     * @return this {@link ClipBoundsAnimCreator} object
     */
    public ClipBoundsAnimCreator setEndClip(RectF endClip) {
        // Stores the given object itself; a later swap in reverse() moves this same object.
        this.endClip = endClip;
        return this;
    }

    /**
     * Returns whether the start or end view is used
     *
     * @return  Returns true if use start views, false otherwise
     */
    public boolean isUseStartView() {
        return isUseStartView;
    }

    /**
     * Sets whether the start or end view is used
     *
     * @param useStartView true if use start views, false otherwise
     * @return this {@link ClipBoundsAnimCreator} object
     */
    public ClipBoundsAnimCreator setUseStartView(boolean useStartView) {
        this.isUseStartView = useStartView;

        return this;
    }

    private void captureValues(AnimValue animValue) {
        View view = animValue.getView();
        // A view is skipped only when it is both not laid out and zero-sized. No KEY is stored,
        // and create() later returns empty.
        if (!view.isLaidOut() && view.getWidth() == 0 && view.getHeight() == 0) {
            return;
        }
        Rect bound = Utils.getScreenRect(view);
        animValue.put(KEY, bound);
    }

    /**
     * sharedView needs to be suppressed from the layout system so that it's not measured, laid out,
     * etc.if parent layout is unnecessary. Therefore, listener needs to be added.
     */
    private void addTransListener(
        ViewGroup sceneRoot, View finalView, AnimValue endValues, Transition transition) {
        if (finalView.getParent() instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) finalView.getParent();
            // Layout is suppressed on the parent while the animation moves the view by setting its
            // bounds directly, so a layout pass cannot reset them. Pause releases the suppression
            // and resume restores it.
            viewParent.suppressLayout(true);
            transition.addListener(
                    new TransitionListenerAdapter() {
                        // This is set on cancel, where layout is already released, so
                        // onTransitionEnd does not release it a second time.
                        boolean isCanceled = false;

                        @Override
                        public void onTransitionPause(Transition trans) {
                            viewParent.suppressLayout(false);
                        }

                        @Override
                        public void onTransitionResume(Transition trans) {
                            viewParent.suppressLayout(true);
                        }

                        @Override
                        public void onTransitionEnd(Transition trans) {
                            if (!isCanceled) {
                                viewParent.suppressLayout(false);
                            }
                            // Cleanup runs on end, cancelled or not. The tag is cleared, the
                            // hidden end view is shown again unless the start view is in use, and
                            // the overlay view is removed.
                            endValues.getView().setTag(R.id.share_element_info, null);
                            if (!isUseStartView) {
                                endValues.getView().setTransitionAlpha(1f);
                            }
                            sceneRoot.getOverlay().remove(finalView);
                            // Removing the listener makes the cleanup run once per created
                            // animator.
                            trans.removeListener(this);
                        }

                        @Override
                        public void onTransitionCancel(Transition trans) {
                            viewParent.suppressLayout(false);
                            isCanceled = true;
                        }
                    });
        }
    }

    private Animator getAnimator(View finalView, Rect startBounds, Rect endBounds) {
        int left = startBounds.left;
        int top = startBounds.top;
        int right = startBounds.right;
        int bottom = startBounds.bottom;
        // Places the view at the start bounds at once, so it does not show its old bounds before
        // the animator's first frame.
        finalView.setLeftTopRightBottom(left, top, right, bottom);
        return ObjectAnimator.ofObject(finalView, Utils.VIEW_RECT_PROPERTY,
                Utils.RECT_TYPE_EVALUATOR, startBounds, endBounds);
    }

    @Override
    public void captureStart(AnimValue startValue) {
        captureValues(startValue);
    }

    @Override
    public void captureEnd(AnimValue endValue) {
        captureValues(endValue);
    }
}

/*
 * Scales a view so that, as it appears or disappears, its on-screen bounds move between fromRect
 * and toRect. Capture stores the view's screen rect under KEY, or the preset originalScreenRect
 * when that differs. The inherited create decides between appear and disappear, and onAppear or
 * onDisappear hands that rect to createAnimator. createAnimator derives a scale for each axis from
 * the two rects, plus a pivot that lands the view's edge on the target rect, then plays the X and
 * Y scale animators together. When a display clip rect is set, each frame clips away whatever part
 * of the view lies left of or above it.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Animation effects that can be scaled up or down for the displayed view
 *
 */

public class RectZoomAnimCreator extends VisibilityAnimCreator<RectZoomAnimCreator> {
    private static final String TAG = "TransitionEngine";

    private static final int DIR_COUNT = 2;

    /**
     * Room for at most two animators, one per axis.
     */
    private static final int INIT_CAPACITY = 2;

    /**
     * fromRect and toRect are mixed with the captured screen rect in the pivot arithmetic, so all
     * of them must be in the same coordinate space; reverse swaps the two.
     */
    private Rect fromRect;

    private Rect toRect;

    /**
     * When set and different from the view's measured screen rect, this rect is stored in place of
     * the measured one as the start position.
     */
    private Rect originalScreenRect;

    /**
     * Screen-space bounds the animated view is clipped to on each frame; null disables the
     * per-frame clipping.
     */
    private Rect dispalyClipRect;

    /**
     * Create a rectangle object for zooming animation.
     *
     * @param fromRect The start rectangle of the animation
     * @param toRect The end rectangle of the animation
     */
    public RectZoomAnimCreator(Rect fromRect, Rect toRect) {
        this.fromRect = fromRect;
        this.toRect = toRect;
    }

    /**
     * Key under which capture stores the view's screen rect for onAppear and onDisappear to read.
     */
    public static final String KEY = "RECT_ZOOM_KEY";

    @Override
    public void captureStart(AnimValue start) {
        // The guard comes before super because the inherited capture dereferences the value and
        // its view.
        if (start == null) {
            return;
        }

        super.captureStart(start);

        Rect rect = Utils.getScreenRect(start.getView());
        start.put(KEY, rect);

        // Only the start rect under KEY is overridden, so a disappearing view's pivot is computed
        // from originalScreenRect; both capture methods also record it under VALUE_LOC.
        if (originalScreenRect != null && !rect.equals(originalScreenRect)) {
            start.put("VALUE_LOC", originalScreenRect);
            start.put(KEY, originalScreenRect);
        }
    }

    @Override
    public void captureEnd(AnimValue end) {
        if (end == null) {
            return;
        }
        super.captureEnd(end);

        Rect rect = Utils.getScreenRect(end.getView());
        end.put(KEY, rect);

        // Unlike captureStart, KEY keeps the measured rect here, so an appearing view is
        // positioned from where it actually ends.
        if (originalScreenRect != null && !rect.equals(originalScreenRect)) {
            end.put("VALUE_LOC", originalScreenRect);
        }
    }

    /**
     * Get FromRect.
     *
     * @return Rect
     */
    public Rect getFromRect() {
        return fromRect;
    }

    /**
     * Set FromRect.
     *
     * @param from Rect
     * @return RectZoomAnimCreator
     */
    public RectZoomAnimCreator setFromRect(Rect from) {
        this.fromRect = from;
        return this;
    }

    /**
     * Get ToRect.
     *
     * @return Rect
     */
    public Rect getToRect() {
        return toRect;
    }

    /**
     * Set ToRect.
     *
     * @param to Rect
     * @return RectZoomAnimCreator
     */
    public RectZoomAnimCreator setToRect(Rect to) {
        this.toRect = to;
        return this;
    }

    /**
     * Set ScreenRect.
     *
     * @param screenRect Rect
     * @return RectZoomAnimCreator
     */
    public RectZoomAnimCreator setScreenRect(Rect screenRect) {
        this.originalScreenRect = screenRect;
        return this;
    }

    /**
     * Get ScreenRect.
     *
     * @return Rect
     */
    public Rect getScreenRect() {
        return originalScreenRect;
    }

    /**
     * Set DispalyClipRect.
     *
     * @param dispalyClipRect Rect
     * @return RectZoomAnimCreator
     */
    public RectZoomAnimCreator setDisplayClipRect(Rect dispalyClipRect) {
        this.dispalyClipRect = dispalyClipRect;
        return this;
    }

    /**
     * Get DispalyClipRect.
     *
     * @return Rect
     */
    public Rect getDispalyClipRect() {
        return dispalyClipRect;
    }

    @Override
    protected Optional<Animator> onDisappear(ViewGroup container, View animView, AnimValue start,
            AnimValue end, TransitionBase transition) {
        if (start == null) {
            Log.e(TAG, "onDisappear startValues is null.");
            return Optional.empty();
        }
        // Both rects are read by the scale and pivot math, so without either one nothing is
        // animated.
        if (fromRect == null || toRect == null) {
            Log.e(TAG, "onDisappear fromRect or toRect is null"
                    + " fromRect: " + (fromRect == null)
                    + " toRect:" + (toRect == null));
            return Optional.empty();
        }
        // Disappear works from the start-state rect, the position the view occupies before it
        // scales away.
        Object startRect = start.get(RectZoomAnimCreator.KEY);
        if (startRect instanceof Rect) {
            return createAnimator(animView, (Rect) startRect, true);
        } else {
            Log.e(TAG, "Rect zoom anim creator ondiappear start values type is wrong.");
            return Optional.empty();
        }
    }

    @Override
    protected Optional<Animator> onAppear(ViewGroup container, View animView, AnimValue start,
            AnimValue end, TransitionBase transition) {
        if (end == null) {
            Log.e(TAG, "onAppear startValues is null.");
            return Optional.empty();
        }
        if (fromRect == null || toRect == null) {
            Log.e(TAG, "onAppear fromRect or toRect is null"
                    + " fromRect: " + (fromRect == null)
                    + " toRect:" + (toRect == null));
            return Optional.empty();
        }
        // Appear works from the end-state rect, the position the view settles at when the scale
        // returns to 1.
        Object endRect = end.get(RectZoomAnimCreator.KEY);
        if (endRect instanceof Rect) {
            return createAnimator(animView, (Rect) endRect, false);
        } else {
            Log.d(TAG, "Rect zoom anim creator on appear end value type is wrong.");
            return Optional.empty();
        }
    }

    /**
     * Returns the ratio of the two widths in the direction of travel: disappear animates from 1 to
     * to/from, and appear animates from from/to back to 1. Example: a from width of 100 and a to
     * width of 50 give 0.5 on disappear and 2.0 on appear. A zero denominator yields 1, which
     * createAnimator treats as no X animation.
     */
    private float getScaleX(boolean isDisappear) {
        int fromWidth = fromRect.right - fromRect.left;
        int toWidth = toRect.right - toRect.left;
        float scaleX = 1.0f;
        if (isDisappear) {
            if (fromWidth == 0) {
                return scaleX;
            }
            scaleX = toWidth / (float) fromWidth;
        } else {
            if (toWidth == 0) {
                return scaleX;
            }
            scaleX = fromWidth / (float) toWidth;
        }
        return scaleX;
    }

    /**
     * Same as getScaleX but for heights; a zero denominator yields 1, which skips the Y animator.
     */
    private float getScaleY(boolean isDisappear) {
        int fromHeight = fromRect.bottom - fromRect.top;
        int toHeight = toRect.bottom - toRect.top;
        float scaleY = 1.0f;
        if (isDisappear) {
            if (fromHeight == 0) {
                return scaleY;
            }
            scaleY = toHeight / (float) fromHeight;
        } else {
            if (toHeight == 0) {
                return scaleY;
            }
            scaleY = fromHeight / (float) toHeight;
        }
        return scaleY;
    }

    /**
     * Create rectangle object for zooming animation.
     *
     * @param animView animView
     * @param startRect startRect
     * @param isDisappear isDisappear
     * @return Optional<Animator>
     */
    public Optional<Animator> createAnimator(View animView, Rect startRect, boolean isDisappear) {
        float scaleX = getScaleX(isDisappear);
        float scaleY = getScaleY(isDisappear);

        // Each axis below runs only when its scale differs from 1, which keeps the pivot division
        // by scale - 1 finite; with neither axis changing there is nothing to animate.
        if (scaleX == 1.0f && scaleY == 1.0f) {
            return Optional.empty();
        }

        List<Animator> list = new ArrayList<>(INIT_CAPACITY);
        // Set the X-axis zoom point and animation
        if (scaleX != 1.0f) {
            ObjectAnimator scaleAnimatorX;
            if (isDisappear) {
                // pivotPointX is the screen x where the view's left edge must land at the final
                // scale: the offset of startRect inside fromRect, scaled and placed relative to
                // toRect. Scaling about the local pivot p moves the left edge to startRect.left +
                // p(1 - s), and solving for p gives the next line. Example: fromRect left 0 width
                // 100, toRect left 50 width 50, startRect left 0 give s = 0.5, a target of 50 and
                // a pivot of (0 - 50) / (0.5 - 1) = 100, so the left edge moves from 0 to 50.
                int pivotPointX = (int) (toRect.left - (fromRect.left - startRect.left) * scaleX);
                animView.setPivotX((int) ((startRect.left - pivotPointX) / (scaleX - 1.0f)));
                scaleAnimatorX = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, scaleX);
            } else {
                // Mirror of the disappear case: pivotPointX is where the left edge sits at the
                // starting scale scaleX, measured from fromRect, so the view scales back onto
                // startRect at scale 1. Both results are truncated to int.
                int pivotPointX = (int) (fromRect.left - (toRect.left - startRect.left) * scaleX);
                animView.setPivotX((int) ((startRect.left - pivotPointX) / (scaleX - 1.0f)));
                scaleAnimatorX = ObjectAnimator.ofFloat(animView, "scaleX", scaleX, 1.0f);
            }
            setAnimatorListener(scaleAnimatorX, animView);
            list.add(scaleAnimatorX);
        }

        // Set the zoom point and animation of the Y axis
        if (scaleY != 1.0f) {
            ObjectAnimator scaleAnimatorY;
            if (isDisappear) {
                // Same pivot derivation as the X axis, using top edges and scaleY.
                int pivotPointY = (int) (toRect.top - (fromRect.top - startRect.top) * scaleY);
                animView.setPivotY((int) ((startRect.top - pivotPointY) / (scaleY - 1.0f)));
                scaleAnimatorY = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, scaleY);
            } else {
                int pivotPointY = (int) (fromRect.top - (toRect.top - startRect.top) * scaleY);
                animView.setPivotY((int) ((startRect.top - pivotPointY) / (scaleY - 1.0f)));
                scaleAnimatorY = ObjectAnimator.ofFloat(animView, "scaleY", scaleY, 1.0f);
            }
            setAnimatorListener(scaleAnimatorY, animView);
            list.add(scaleAnimatorY);
        }

        // getPivotX and getPivotY read back the pivots set above, or the view's current pivot for
        // an axis that was skipped.
        String infoArgs = "createAnimator: isDisappear=%s, startRect=%s, endRect=%s, scaleX=%s, "
                + "scaleY=%s, pivotX=%s, pivotY=%s";
        Log.i(TAG, String.format(Locale.ENGLISH, infoArgs, isDisappear, fromRect, toRect, scaleX,
                scaleY, animView.getPivotX(), animView.getPivotY()));

        // X and Y run together in one set, so a single animator represents the whole zoom.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        return Optional.of(set);
    }

    /**
     * Attached to each axis animator separately, so with two axes the cancel and end actions run
     * once per animator.
     */
    private void setAnimatorListener(final ObjectAnimator animator, final View view) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Reset ScaleX and ScaleY to 1.0f when the animation is cancelled
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                Log.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On end, any clip installed by the update listener below is cleared and the
                // animator's listeners are detached.
                view.setClipBounds(null);
                animator.removeAllListeners();
                Log.d(TAG, "onAnimationEnd");
            }
        });

        // With no display clip rect, no per-frame clipping is installed.
        if (dispalyClipRect == null) {
            return;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int[] location = new int[2];
                // The screen location includes the view's current scale, so it gives the
                // transformed top-left corner for this frame.
                view.getLocationOnScreen(location);

                int clipX = 0;
                int clipY = 0;

                if (location[0] < dispalyClipRect.left && view.getScaleX() != 0.0f) {
                    int invisibilityLength = dispalyClipRect.left - location[0];
                    // This is the part of the view left of the clip rect, converted from screen
                    // pixels to the view's unscaled pixels. Example: a left edge at x 80, a clip
                    // left of 100 and a scaleX of 0.5 give 20 screen pixels, so 40 local pixels
                    // are clipped. A zero scale skips the division.
                    clipX = Math.round(invisibilityLength / view.getScaleX());
                }

                if (location[1] < dispalyClipRect.top && view.getScaleY() != 0.0f) {
                    int invisibilityLength = dispalyClipRect.top - location[1];
                    clipY = Math.round(invisibilityLength / view.getScaleY());
                }

                int clipRight = view.getWidth();
                int clipBottom = view.getHeight();
                // Clip bounds are written only when something is hidden; otherwise the previous
                // clip stays until the animation ends.
                if (clipX != 0 || clipY != 0) {
                    Rect clipBounds = new Rect(clipX, clipY, clipRight, clipBottom);
                    view.setClipBounds(clipBounds);
                }
            }
        });
    }

    @Override
    public void reverse() {
        // Swapping the rects turns a zoom from fromRect to toRect into the opposite direction.
        Rect rect = fromRect;
        fromRect = toRect;
        toRect = rect;
    }

    @Override
    public int getAnimType() {
        return 10;
    }
}

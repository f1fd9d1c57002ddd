/*
 * Moves the overlay drawable of either the start or the end value between the two rects captured
 * from Utils.getScreenRect, after shifting both rects by the root view's on-screen position. Each
 * capture stores its rect under one key. create then checks the chosen overlay drawable and both
 * rects, returns nothing when the rects match, and passes the shifted rects to
 * Utils.createDrawableBounds.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * Animates the bounds of the start or end overlay drawable between the captured screen rects.
 *
 */
public class BoundsDrawableAnimCreator extends AbstractAnimCreator<BoundsDrawableAnimCreator> {

    private static final int LOCATION_CAPACITY = 2;

    private static final String PROP_NAME_RECT = "android:changeBounds:rect";
    /**
     * Chooses whose overlay drawable is animated: true for the start value's, false (the
     * no-argument default) for the end value's.
     */
    private boolean isUseStart;

    /**
     * Reused buffer for the root view's x and y on screen; it keeps its last values when sceneRoot
     * is null.
     */
    private int[] tempLocation;

    public BoundsDrawableAnimCreator(boolean isUseStart) {
        this.isUseStart = isUseStart;
        tempLocation = new int[LOCATION_CAPACITY];
    }

    public BoundsDrawableAnimCreator() {
        this(false);
    }

    private void captureValues(AnimValue animVal) {
        animVal.put(PROP_NAME_RECT, Utils.getScreenRect(animVal.getView()));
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

    @Override
    public Optional<Animator> create(ViewGroup sceneRoot, AnimValue startValue, AnimValue endValue,
                                     TransitionBase transition) {
        if (isUseStart && (startValue == null || startValue.getOverlayDrawable() == null)) {
            return Optional.empty();
        }

        if (!isUseStart && (endValue == null || endValue.getOverlayDrawable() == null)) {
            return Optional.empty();
        }

        // Without a scene root no offset is read, so the previous call's location (zeros at first)
        // is subtracted.
        if (sceneRoot != null) {
            sceneRoot.getRootView().getLocationOnScreen(tempLocation);
        }

        if (startValue == null || endValue == null) {
            return Optional.empty();
        }

        Object startRectObj = startValue.get(PROP_NAME_RECT);
        Object endRectObj = endValue.get(PROP_NAME_RECT);

        if (!(startRectObj instanceof Rect) || !(endRectObj instanceof Rect)) {
            return Optional.empty();
        }

        // Copies the rects so the offset below does not change the ones stored in the AnimValues.
        Rect startRect = new Rect((Rect) startRectObj);
        Rect endRect = new Rect((Rect) endRectObj);

        if (startRect.equals(endRect)) {
            return Optional.empty();
        }

        // Worked example: a start rect (100, 200, 300, 400) with the root at (0, 50) becomes (100,
        // 150, 300, 350).
        startRect.left -= tempLocation[0];
        startRect.right -= tempLocation[0];
        startRect.top -= tempLocation[1];
        startRect.bottom -= tempLocation[1];
        endRect.left -= tempLocation[0];
        endRect.right -= tempLocation[0];
        endRect.top -= tempLocation[1];
        endRect.bottom -= tempLocation[1];

        return Utils.createDrawableBounds(
                isUseStart ? startValue.getOverlayDrawable() : endValue.getOverlayDrawable(),
                startRect,
                endRect);
    }

    @Override
    public int getAnimType() {
        return AnimCreator.ANIM_EXIT_TYPE_DRAWABLE | AnimCreator.ANIM_ENTER_TYPE_DRAWABLE;
    }
}

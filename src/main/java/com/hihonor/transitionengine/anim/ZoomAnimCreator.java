package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Define the scaling animation of the window
 *
 */
public class ZoomAnimCreator extends VisibilityAnimCreator<ZoomAnimCreator> {
    /**
     * Pivot location.
     */
    // media:left
    public static final int PIVOT_LEFT = 0x01;

    // media:top
    public static final int PIVOT_TOP = 0x01 << 1;

    // media:right
    public static final int PIVOT_RIGHT = 0x01 << 2;

    // media:bottom
    public static final int PIVOT_BOTTOM = 0x01 << 3;

    // media:center
    public static final int PIVOT_CENTER = 0x01 << 4;

    private static final int HALF_DIVISOR = 2;

    private float scaleValue;

    /**
     * Holds PIVOT_* bit flags, which may be combined.
     */
    private int pivotValue;

    /**
     * Create a zoom animation object using the center position as the fixed point to enlarge or
     * reduce the window.
     *
     * @param scale zoom ratio of the animation
     */
    public ZoomAnimCreator(float scale) {
        this(scale, PIVOT_CENTER);
    }

    /**
     * Create a zoom animation object using the given pivot as the fixed point to enlarge or reduce
     * the window
     *
     * @param scale scale zoom ratio of the animation
     * @param pivot Fixed position of the animation
     */
    public ZoomAnimCreator(float scale, int pivot) {
        this.scaleValue = scale;
        this.pivotValue = pivot;
    }

    @Override
    public Optional<Animator> onAppear(ViewGroup container, View animView,
                                       AnimValue start, AnimValue end, TransitionBase transition) {
        if (animView == null) {
            return Optional.empty();
        }
        // The pivot uses the view's current size; before layout both are 0 and the pivot is (0,
        // 0). Appearing runs from scaleValue to 1.
        Pair<Integer, Integer> pivot = calcPivot(animView.getWidth(), animView.getHeight(), pivotValue);
        List<Animator> animatorList = getAnimatorList(animView, scaleValue, 1.0f, pivot);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        return Optional.ofNullable(animatorSet);
    }

    @Override
    public Optional<Animator> onDisappear(ViewGroup container, View animView,
                                          AnimValue start, AnimValue end, TransitionBase transition) {
        if (animView == null) {
            return Optional.empty();
        }
        Pair<Integer, Integer> pivot = calcPivot(animView.getWidth(), animView.getHeight(), pivotValue);
        // Disappearing runs from 1 to scaleValue, the reverse of onAppear.
        List<Animator> animatorList = getAnimatorList(animView, 1.0f, scaleValue, pivot);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        return Optional.ofNullable(animatorSet);
    }

    /**
     * Create ObjectAnimator with the specified ends and using pivot point as the x, y origin.
     *
     * @param animView The View to be animated
     * @param from The starting scale ratio
     * @param to The end of the scaling ratio
     * @param pivot The pivot of scaling
     * @return List<Animator>, Animator list
     */
    public static List<Animator> getAnimatorList(View animView, float from, float to,
                                                 Pair<Integer, Integer> pivot) {
        // The pivot is set on the view right away, not when the animator starts. Both axes use the
        // same from and to, so scaling is uniform.
        animView.setPivotX(pivot.first);
        animView.setPivotY(pivot.second);
        List<Animator> list = new ArrayList<>();
        list.add(ObjectAnimator.ofFloat(animView, "scaleX", from, to));
        list.add(ObjectAnimator.ofFloat(animView, "scaleY", from, to));
        return list;
    }

    /**
     * Pivot location.
     *
     * @param width width of the View
     * @param height height of the View
     * @param pivot the Pivot location, {PIVOT_LEFT = 0x01},{PIVOT_TOP = 0x01 << 1},
     * {PIVOT_RIGHT = 0x01 << 2},{PIVOT_BOTTOM = 0x01 << 3},{PIVOT_CENTER = 0x01 << 4}
     * @return A pair object, P.first is the X value of the pivot
     * P.second is the Y value of the pivot
     */
    public static Pair<Integer, Integer> calcPivot(int width, int height, int pivot) {
        int pivotX = 0;
        int pivotY = 0;
        // Center is applied first, then edge flags override it per axis. When opposite edges are
        // both set, right and bottom win because they are applied last. E.g. 300 x 200 with
        // PIVOT_CENTER | PIVOT_RIGHT gives (300, 100), and no flags gives (0, 0). Integer halving
        // truncates: width 301 gives 150.
        if ((pivot & PIVOT_CENTER) == PIVOT_CENTER) {
            pivotX = width / HALF_DIVISOR;
            pivotY = height / HALF_DIVISOR;
        }
        pivotX = (pivot & PIVOT_LEFT) == PIVOT_LEFT ? 0 : pivotX;
        pivotX = (pivot & PIVOT_RIGHT) == PIVOT_RIGHT ? width : pivotX;
        pivotY = (pivot & PIVOT_TOP) == PIVOT_TOP ? 0 : pivotY;
        pivotY = (pivot & PIVOT_BOTTOM) == PIVOT_BOTTOM ? height : pivotY;

        return Pair.create(pivotX, pivotY);
    }

    /**
     * Get the zoom ratio of the animation
     *
     * @return Zoom ratio of animation
     */
    public float getScale() {
        return scaleValue;
    }

    /**
     * Set the zoom ratio of the animation.
     *
     * @param scale Zoom ratio of the animation
     * @return ZoomAnimCreator
     */
    public ZoomAnimCreator setScale(float scale) {
        this.scaleValue = scale;
        return this;
    }

    /**
     * Get the image view scaling reference position {PIVOT_LEFT = 0x01},{PIVOT_TOP = 0x01 << 1},
     * {PIVOT_RIGHT = 0x01 << 2},{PIVOT_BOTTOM = 0x01 << 3},{PIVOT_CENTER = 0x01 << 4}
     *
     * @return Fixed position of scale animation
     */
    public int getPivot() {
        return pivotValue;
    }

    /**
     * Set the image view scaling reference position
     *
     * @param pivot Fixed position of scale animation
     * @return ZoomAnimCreator
     */
    public ZoomAnimCreator setPivot(int pivot) {
        this.pivotValue = pivot;
        return this;
    }
}

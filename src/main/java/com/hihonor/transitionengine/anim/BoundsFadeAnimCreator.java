/*
 * Cross-fades two views while resizing them. It reads the bounds that the inherited
 * BoundsAnimCreator capture methods stored in both values, and moves both views from the start
 * bounds to the end bounds while the start side fades out and the end side fades in. An overlay
 * view, when one is set, is animated in place of the value's own view. All four animators start
 * together in one AnimatorSet.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;
import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * 同时对起始视图和结束视图执行边界动画和渐变动画，实现两者之间的交叉过渡
 *
 */
public class BoundsFadeAnimCreator extends BoundsAnimCreator {

    private final static String TAG = "TransitionEngine_BoundsFadeAnimCreator";

    @Override
    public Optional<Animator> create(ViewGroup root, AnimValue start, AnimValue end, TransitionBase tran) {
        if (start == null || end == null) {
            // 参数无效
            Log.e(TAG, "create para is error.");
            return Optional.empty();
        } else {
            View startView;
            View endView;

            // Uses the overlay view when one is set, otherwise the captured view; the end value
            // below follows the same rule.
            if (start.getOverlayView() != null) {
                startView = start.getOverlayView();
            } else {
                startView = start.getView();
            }

            if (end.getOverlayView() != null) {
                endView = end.getOverlayView();
            } else {
                endView = end.getView();
            }

            // 获取属性
            Object startBoundsObj = start.get(PROP_NAME_BOUNDS);
            Object endBoundsObj = end.get(PROP_NAME_BOUNDS);

            // Bounds are stored only if the view was laid out or had a nonzero width or height at
            // capture, so a view that was neither ends here.
            if (!(startBoundsObj instanceof Rect) || !(endBoundsObj instanceof Rect)) {
                Log.e(TAG, "bounds type is error.");
                return Optional.empty();
            } else {
                Rect startBounds = (Rect) startBoundsObj;
                Rect endBounds = (Rect) endBoundsObj;

                // 大小动画
                Animator startBoundsAnim = makeStartViewAnimator(startView, startBounds, endBounds);
                // Both views get the same start-to-end bounds, so they stay aligned while one
                // fades into the other.
                Animator endBoundsAnim = makeEndViewAnimator(endView, startBounds, endBounds);

                // 渐变动画
                ObjectAnimator startFadeOut = ObjectAnimator.ofFloat(startView, "transitionAlpha", 1f, 0f);
                ObjectAnimator endFadeIn = ObjectAnimator.ofFloat(endView, "transitionAlpha", 0f, 1f);

                AnimatorSet set = new AnimatorSet();

                set.playTogether(startBoundsAnim, endBoundsAnim, startFadeOut, endFadeIn);

                return Optional.ofNullable(set);
            }
        }
    }

    private Animator makeStartViewAnimator(View view, Rect startBounds, Rect endBounds) {
        return ObjectAnimator.ofObject(view, Utils.VIEW_RECT_PROPERTY,
                Utils.RECT_TYPE_EVALUATOR, startBounds, endBounds);
    }

    private Animator makeEndViewAnimator(View view, Rect startBounds, Rect endBounds) {
        return ObjectAnimator.ofObject(view, Utils.VIEW_RECT_PROPERTY,
                Utils.RECT_TYPE_EVALUATOR, startBounds, endBounds);
    }

    @Override
    public int getAnimType() {
        // Flags 2 | 8 = 10: an exit shown as a copied image and an enter done with the view
        // itself.
        return AnimCreator.ANIM_EXIT_TYPE_COPY_IMAGE | AnimCreator.ANIM_ENTER_TYPE_VIEW;
    }
}

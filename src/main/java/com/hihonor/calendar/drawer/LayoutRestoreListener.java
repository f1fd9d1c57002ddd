/*
 * Puts a view's width, height and all four margins back to values captured when the listener was
 * built, once an animation ends or is cancelled, so a bounds animation leaves no in-between size
 * behind.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

final class LayoutRestoreListener implements Animator.AnimatorListener {
    /**
     * Margin params of view to affect.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * Start width
     */
    final int width;
    /**
     * Start height
     */
    final int height;
    /**
     * Start start margin.
     */
    final int marginStart;
    /**
     * Start end margin.
     */
    final int marginEnd;
    /**
     * Start top margin.
     */
    final int topMargin;
    /**
     * Start bottom margin.
     */
    final int bottomMargin;
    /**
     * View to affect.
     */
    final View view;

    LayoutRestoreListener(ViewGroup.MarginLayoutParams params, int width, int height,
                                 int marginStart, int marginEnd, int topMargin, int bottomMargin,
                                 View view) {
        this.params = params;
        this.width = width;
        this.height = height;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // no op.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Writes into the same params object the animation was changing, then applies it again so
        // the view lays out with the restored values.
        params.width = width;
        params.height = height;
        // setMarginStart and setMarginEnd store relative margins, which Android resolves to left
        // or right according to the layout direction.
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel restores the same values as end. Animator.cancel() on a running animator is
        // followed by onAnimationEnd, so the reset happens twice with identical results.
        params.width = width;
        params.height = height;
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}

/*
 * An animator TypeEvaluator that moves a view's whole box, meaning width, height and all four
 * margins, from starting values stored in fields toward the values held in endParams, applying the
 * shared params on each frame.
 */
package com.hihonor.calendar.drawer;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Evaluator for layout bounds of a view.
 */
final class LayoutBoundsEvaluator implements TypeEvaluator {
    /**
     * Margin params of view to expand.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * Start height.
     */
    final int targetHeight;
    /**
     * Margin params to obtain the final value.
     */
    final ViewGroup.MarginLayoutParams endParams;
    /**
     * MarginStart start value.
     */
    final int targetMarginStart;
    /**
     * MarginEnd start value.
     */
    final int targetMarginEnd;
    /**
     * TopMargin start value.
     */
    final int startTopMargin;
    /**
     * BottomMargin start value.
     */
    final int startBottomMargin;
    /**
     * View to affect params.
     */
    final View view;

    LayoutBoundsEvaluator(ViewGroup.MarginLayoutParams params,
                                 int targetHeight,
                                 ViewGroup.MarginLayoutParams endParams,
                                 int targetMarginStart,
                                 int targetMarginEnd,
                                 int startTopMargin,
                                 int startBottomMargin,
                                 View view) {
        this.params = params;
        this.targetHeight = targetHeight;
        this.endParams = endParams;
        this.targetMarginStart = targetMarginStart;
        this.targetMarginEnd = targetMarginEnd;
        this.startTopMargin = startTopMargin;
        this.startBottomMargin = startBottomMargin;
        this.view = view;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer start = (Integer) startValue;
        Integer end = (Integer) endValue;
        // Width comes from the animator's own Integer start and end values, not from endParams;
        // for example 200 to 360 at fraction 0.5 gives 280.
        params.width = (int) (start + fraction * (end - start));

        // Height and margins read endParams on every frame, so changing endParams mid-animation
        // changes the path; the starting values stay fixed in the fields.
        params.height = (int) (targetHeight - (targetHeight - endParams.height) * fraction);
        // Each value is its start minus the scaled distance: a marginStart of 48 heading to 0
        // gives 48 - 48 * 0.25 = 36 at fraction 0.25, and the int cast truncates toward zero.
        params.setMarginStart((int) (targetMarginStart - (targetMarginStart - endParams.getMarginStart()) * fraction));
        params.setMarginEnd((int) (targetMarginEnd - (targetMarginEnd - endParams.getMarginEnd()) * fraction));
        // Top and bottom use the start-plus-distance form, which traces the same line; 0 to 24 at
        // fraction 0.5 gives 12.
        params.topMargin = (int) (startTopMargin + fraction * (endParams.topMargin - startTopMargin));
        params.bottomMargin = (int) (startBottomMargin + fraction * (endParams.bottomMargin - startBottomMargin));

        view.setLayoutParams(params);
        return null;
    }
}

/*
 * Acts as an animator's TypeEvaluator but works by side effect: each frame it rewrites the
 * drawer's width, one horizontal margin and its height in the shared params object, then pushes
 * them to the view.
 */
package com.hihonor.calendar.drawer;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.AppContext;

/**
 * Evaluator for layout width, margin and height.
 */
final class DrawerSizeEvaluator implements TypeEvaluator {
    /**
     * Layout params of drawer view.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * Start margin end
     */
    final int collapsedMarginEnd;
    /**
     * Params obtain the target value.
     */
    final ViewGroup.MarginLayoutParams endParams;
    /**
     * Start margin start
     */
    final int collapsedMarginStart;
    /**
     * Start height.
     */
    final int targetHeight;
    /**
     * View to update.
     */
    final View view;

    DrawerSizeEvaluator(ViewGroup.MarginLayoutParams params,
                               int collapsedMarginEnd,
                               ViewGroup.MarginLayoutParams endParams,
                               int collapsedMarginStart,
                               int targetHeight,
                               View view) {
        this.params = params;
        this.collapsedMarginEnd = collapsedMarginEnd;
        this.endParams = endParams;
        this.collapsedMarginStart = collapsedMarginStart;
        this.targetHeight = targetHeight;
        this.view = view;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer start = (Integer) startValue;
        Integer end = (Integer) endValue;
        // Width is linear between the Integer start and end values and truncated toward zero; for
        // example start 100, end 300 and fraction 0.5 give 200.
        params.width = (int) (start + fraction * (end - start));
        // Only the margin on the leading side moves. In right-to-left locales that is marginEnd,
        // otherwise marginStart, and each goes from its collapsed value to endParams' current
        // value.
        if (AppContext.isRtlLocale()) {
            params.setMarginEnd((int) (collapsedMarginEnd
                    + fraction * (endParams.getMarginEnd() - collapsedMarginEnd)));
        } else {
            params.setMarginStart((int) (collapsedMarginStart
                    + fraction * (endParams.getMarginStart() - collapsedMarginStart)));
        }
        // Height runs from targetHeight at fraction 0 to endParams.height at 1; with 400 and 200,
        // fraction 0.25 gives 400 - 200 * 0.25 = 350.
        params.height = (int) (targetHeight - (targetHeight - endParams.height) * fraction);
        view.setLayoutParams(params);
        // Returns null, so getAnimatedValue on the owning animator yields null; the result exists
        // only in the layout params.
        return null;
    }
}

/*
 * A ValueAnimator that carries one extra int, set and read alongside the animation.
 */
package com.hihonor.calendar.ocr.screenshot.flowlight;

import android.animation.ValueAnimator;

public class ValueAnimatorExtension extends ValueAnimator {

    private int externalValue;

    public int getExternalValue() {
        return externalValue;
    }

    public void setExternalValue(int externalValue) {
        this.externalValue = externalValue;
    }

    /**
     * Builds this subclass rather than a plain ValueAnimator, so callers get the extra field;
     * start and end become the float range.
     */
    public static ValueAnimatorExtension ofFloat(float start, float end) {
        ValueAnimatorExtension animator = new ValueAnimatorExtension();
        animator.setFloatValues(start, end);
        return animator;
    }
}

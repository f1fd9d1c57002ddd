/*
 * A LinearLayout whose vertical translation always includes a stored offset, because every
 * setTranslationY value is shifted by that offset before it reaches the base view.
 */
package com.android.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MonthTranslationLinearLayout extends LinearLayout {
    private float translationOffset;

    public MonthTranslationLinearLayout(Context context) {
        this(context, null);
    }

    public MonthTranslationLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MonthTranslationLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
    }

    /**
     * Example: with an offset of 40, setTranslationY(10) moves the view to 50, and getTranslationY
     * then returns 50, not 10.
     */
    public void setTranslationY(float f) {
        super.setTranslationY(this.translationOffset + f);
    }

    public void setTranslationYOffset(float f) {
        // Reapplies translation at once and drops any extra translation, so the view sits exactly
        // at the new offset.
        this.translationOffset = f;
        setTranslationY(0.0f);
    }
}

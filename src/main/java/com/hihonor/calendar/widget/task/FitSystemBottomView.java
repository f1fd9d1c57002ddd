/*
 * A LinearLayout that takes only the bottom system inset, as padding for the navigation area. The
 * legacy fitSystemWindows path and the WindowInsets path both zero the left, top and right insets
 * before the default handling runs.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class FitSystemBottomView extends LinearLayout {
    public FitSystemBottomView(Context context) {
        super(context);
    }

    public FitSystemBottomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FitSystemBottomView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * The rectangle is changed in place, for example (0, 80, 0, 126) becomes (0, 0, 0, 126) before
     * the superclass applies it.
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * Null insets are passed on unchanged.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // keep only the bottom system inset
        return super.onApplyWindowInsets(insets != null
                ? insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()) : insets);
    }
}

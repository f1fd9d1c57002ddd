/*
 * A RelativeLayout that rewrites system window insets before its children see them. It keeps left
 * and right, drops the top, passes the bottom through, and records the values in an array exposed
 * by getInsets.
 */
package com.hihonor.calendar.task.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.hihonor.calendar.common.utils.DeviceUtils;

public class TaskEditorLayout extends RelativeLayout {
    /**
     * Slots 0, 1 and 2 hold the left, top and right insets last applied by onApplyWindowInsets.
     */
    private final int[] insets = new int[4];

    public TaskEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Returns the live array rather than a copy, so callers see later updates and any change they
     * make alters this view's stored values.
     */
    public final int[] getInsets() {
        return this.insets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // When DeviceUtils.isLandscapeCurved is true for the current orientation, the insets are
        // returned untouched without reaching the superclass. getInsets then keeps whatever values
        // the previous call stored.
        if (DeviceUtils.isLandscapeCurved(getContext().getResources().getConfiguration().orientation)) {
            return windowInsets;
        }
        this.insets[0] = windowInsets.getSystemWindowInsetLeft();
        // The top inset is forced to 0, so children receive no top offset while keeping the real
        // left, right and bottom values.
        this.insets[1] = 0;
        this.insets[2] = windowInsets.getSystemWindowInsetRight();
        return super.onApplyWindowInsets(windowInsets.replaceSystemWindowInsets(this.insets[0], this.insets[1],
            this.insets[2], windowInsets.getSystemWindowInsetBottom()));
    }
}

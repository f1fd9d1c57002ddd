/*
 * LinearLayout that can freeze and collapse itself. While the animating flag is set, measureChild
 * and onLayout skip their work, so children keep their last sizes and positions. When the visible
 * flag is false, the view measures itself as 0 by 0 after the normal pass.
 */
package com.hihonor.calendar.myday.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinear extends LinearLayout {

    /**
     * Read only in onMeasure. Setting it requests no layout, so it takes effect at the next
     * measure pass.
     */
    private boolean visible = true;
    private boolean animating = false;

    public CustomLinear(Context context) {
        super(context);
    }

    public CustomLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isAnimating() {
        return animating;
    }

    public void setIsAnimating(boolean isAnimating) {
        animating = isAnimating;
    }

    @Override
    protected final void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Skipping leaves the child's previous measured size in place.
        if(animating) {
            return;
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right,
                            int bottom){
        // Children stay where the last completed layout put them until the flag is cleared.
        if (animating) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so children are still measured, and only this view's own size is
        // zeroed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (visible == false) {
            setMeasuredDimension(0, 0);
        }
    }

    public void setIsVisible(boolean isVisible) {
        visible = isVisible;
    }
}

package com.hihonor.calendar.myday.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * While animating, child measure and layout calls are skipped, so children keep their last size
 * and position. When not visible, the layout reports 0x0.
 */
public class CustomLinear extends LinearLayout {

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
    protected final void measureChild(View paramView, int paramInt1, int paramInt2) {
        if(animating) {
            return;
        }
        super.measureChild(paramView, paramInt1, paramInt2);
    }

    @Override
    protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3,
                            int paramInt4){
        if (animating) {
            return;
        }
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    protected final void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // super.onMeasure runs first so the children are still measured. setIsVisible does not
        // request layout, so a change takes effect on the next measure pass.
        if (visible == false) {
            setMeasuredDimension(0, 0);
        }
    }

    public void setIsVisible(boolean isVisible) {
        visible = isVisible;
    }
}

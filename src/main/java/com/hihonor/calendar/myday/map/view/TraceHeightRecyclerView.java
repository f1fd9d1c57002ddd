/*
 * A RecyclerView whose height can be capped: a positive maxHeight replaces the parent's height
 * spec with an AT_MOST spec of that size before measuring.
 */
package com.hihonor.calendar.myday.map.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * 设置最大高度的RecycleView
 *
 */
public class TraceHeightRecyclerView extends HwRecyclerView {

    private int maxHeight;

    public TraceHeightRecyclerView(Context context) {
        super(context);
    }

    public TraceHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TraceHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMeasureSpec = heightSpec;
        // Zero, the default, or a negative value leaves the parent's spec untouched. The setter
        // triggers no relayout, so a new cap applies on the next measure pass.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}

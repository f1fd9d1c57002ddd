/*
 * Horizontal LinearLayout that spreads its visible children evenly across its inner width. After
 * the normal measure pass, it sets equal start margins between the children, with none before the
 * first and no end margins.
 */
package com.android.calendar.editaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RichTextPanelLinearLayout extends LinearLayout {
    public RichTextPanelLinearLayout(Context context) {
        super(context);
    }

    public RichTextPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inner width: the measured width minus start and end padding.
        int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();

        int viewCount = getChildCount();
        // With zero or one child there is nothing to space out.
        if (viewCount <= 1) {
            return;
        }

        View sampleView;

        // The item width ends up as the last visible child's width, so the spacing comes out even
        // only when the visible children share one width.
        int itemWidth = getChildAt(0).getMeasuredWidth();

        List<View> visibleViews = new ArrayList<>();
        int visibleCount = viewCount;

        for (int i = 0; i < viewCount; i++) {
            sampleView = getChildAt(i);
            if (sampleView.getVisibility() != View.GONE) {
                itemWidth = sampleView.getMeasuredWidth();
                visibleViews.add(sampleView);
            } else {
                visibleCount = visibleCount - 1;
            }
        }


        // Gap = (inner width − visible count × item width) / (count − 1). E.g. 300 px inside with
        // four 60 px items: (300 − 240) / 3 = 20 px. A single visible child gets no gap, and items
        // wider than the space give a negative gap.
        int spaceWidth = visibleCount != 1 ? (width - visibleCount * itemWidth) / (visibleCount - 1) : 0;

        for (int i = 0; i < visibleCount; i++) {
            sampleView = visibleViews.get(i);
            ViewGroup.LayoutParams layoutParams = sampleView.getLayoutParams();
            // Stops at the first child whose params are not LinearLayout params, leaving that
            // child and the rest unchanged.
            if (!(layoutParams instanceof LayoutParams)) {
                return;
            }
            LayoutParams linearLayoutParams = (LayoutParams) layoutParams;
            if (i == 0) {
                linearLayoutParams.setMarginStart(0);
            } else {
                linearLayoutParams.setMarginStart(spaceWidth);
            }
            linearLayoutParams.setMarginEnd(0);
            // Writing the params back requests a layout, so the new margins are applied.
            sampleView.setLayoutParams(linearLayoutParams);
        }
    }
}

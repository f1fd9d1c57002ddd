/*
 * Small card layout that decides after each layout whether one or more event rows fit, and shows
 * or hides the second row and a location text to match. It keeps the smallest height it has been
 * laid out with, so a later pass with more room does not raise the row count.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.calendar.R;

public class YOYOSmallRootLinearlayout extends LinearLayout {
    /**
     * Zero marks that no height has been recorded yet.
     */
    public static final int DEFAULT_VALUE = 0;
    private int contentHeight; // 内容高度
    private int lineHeight; // 日程高度
    private int verticalPadding; // 卡片边距

    public YOYOSmallRootLinearlayout(Context context) {
        this(context, null);
    }

    public YOYOSmallRootLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YOYOSmallRootLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        Resources resources = context.getResources();
        lineHeight = resources.getDimensionPixelOffset(R.dimen.dimen_38dp);
        verticalPadding = resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_small);
    }


    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentHeight != DEFAULT_VALUE) {
            contentHeight = Math.min((bottom - top), contentHeight);
        } else {
            contentHeight = bottom - top;
        }
        // Example with a 100px height, 8px padding and 38px rows: (100-16)/38 = 2, so line2 stays
        // visible. Only a result of exactly 1 hides line2, so a result of 0 leaves it visible.
        int lineSize = (contentHeight - verticalPadding * 2) / lineHeight;
        View secondlineView = findViewById(R.id.line2);
        int visibility = (lineSize == 1) ? View.GONE : View.VISIBLE;
        if (secondlineView != null) {
            secondlineView.setVisibility(visibility);
        }
        final View txtView = findViewById(R.id.line_location_area_small_2_2);
        if (txtView == null) {
            return;
        }
        // Posted rather than set directly, so the location text's visibility changes after this
        // layout pass. It is shown only when lineSize is 1.
        txtView.post(new LineVisibilityUpdater(txtView, lineSize));

    }
}

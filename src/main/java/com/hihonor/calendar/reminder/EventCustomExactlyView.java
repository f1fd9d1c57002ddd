/*
 * A RelativeLayout row that limits the width of one child label, chosen by id through setLabelId,
 * during layout. After the normal layout pass, the label's measured width is compared with a limit
 * derived from the row width and three dimension resources. If the label is wider, its layout
 * params width is set to that limit, except in PC display mode. The label id must be set before
 * the first layout, because onLayout looks the label up and reads it without a null check.
 */
package com.hihonor.calendar.reminder;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;

public class EventCustomExactlyView extends RelativeLayout {
    private Context context;
    private int labelId;

    public EventCustomExactlyView(Context context) {
        this(context, null);
    }

    public EventCustomExactlyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EventCustomExactlyView(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public EventCustomExactlyView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, 0);
        this.context = context;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View labelView = findViewById(this.labelId);
        int measuredWidth = labelView.getMeasuredWidth();
        Resources resources = this.context.getResources();
        // The label may take at most two thirds of the width left beside the arrow and the margins.
        float maxLabelWidth = ((float) (getMeasuredWidth() - ((resources.getDimensionPixelOffset(R.dimen.arrow_btn_width) + resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_large)) + resources.getDimensionPixelOffset(R.dimen.dimen_40dp)))) * 0.6666667f;
        if (((float) measuredWidth) > maxLabelWidth && !DeviceUtils.isPcDisplayMode()) {
            ViewGroup.LayoutParams layoutParams = labelView.getLayoutParams();
            // Example: a 900 px row with 120 px of arrow, margin and padding leaves 780, so a
            // label measured at 600 is cut to 520. Setting layout params requests another layout
            // pass, in which the label no longer exceeds the limit.
            layoutParams.width = (int) maxLabelWidth;
            labelView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always measured as unspecified.
        super.onMeasure(widthMeasureSpec, 0);
    }

    /**
     * Stores the id of the child whose width onLayout limits; EventCustomFirstExactlyView sets it
     * in its constructor.
     */
    protected void setLabelId(int labelId2) {
        this.labelId = labelId2;
    }
}

/*
 * Row layout that measures its children at natural height and, after layout, caps the width of one
 * label child. The child is found by an id that a subclass sets through setLabelId. The cap is
 * two-thirds of the row width left after the arrow button, a large horizontal margin and 40dp. It
 * applies only on non-pad devices, and changing the label's layout params triggers a new layout
 * that uses the capped width.
 */
package com.hihonor.calendar.event.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;

/**
 * new create class for event custom exactly view
 *
 */
public class EventCustomExactlyView extends RelativeLayout {
    private Context mContext;
    /**
     * Fraction of the remaining width that the label may take: 2/3, about 0.667.
     */
    private static final float LABEL_MAX_PERCENT = 2 / 3.f;
    /**
     * Must be set to an existing child id before the first layout, because onLayout does not
     * null-check the lookup.
     */
    private int mLabelId;

    public EventCustomExactlyView(Context context) {
        this(context, null);
    }

    public EventCustomExactlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventCustomExactlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EventCustomExactlyView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    protected void setLabelId(int id) {
        mLabelId = id;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height constraint with UNSPECIFIED, so the row measures to its
        // content height however little room the parent offers.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        View exactlyLabel = findViewById(mLabelId);
        int exactlyLabelWidth = exactlyLabel.getMeasuredWidth();
        int arrorBtnWidth = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.arrow_btn_width);
        int horizontalLargeMargin = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_large);
        int fortyDpMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
        // Example: row 1080px, arrow 72px, margin 48px, 40dp = 120px gives (1080 - 72 - 48 - 120)
        // * 2/3 = 560px.
        float exactlyLabelMaxWidth =
                (getMeasuredWidth() - arrorBtnWidth - horizontalLargeMargin - fortyDpMargin)
                        * LABEL_MAX_PERCENT;
        // Pads are exempt. On a phone, a label measured at 700px against a 560px cap is shrunk. On
        // the next pass it measures 560px, is no longer over the cap, and is left alone.
        if (exactlyLabelWidth > exactlyLabelMaxWidth && !DeviceUtils.isPadDevice()) {
            ViewGroup.LayoutParams lp = exactlyLabel.getLayoutParams();
            // The cast truncates the fractional pixels of the cap.
            lp.width = (int) exactlyLabelMaxWidth;
            exactlyLabel.setLayoutParams(lp);
        }
    }
}

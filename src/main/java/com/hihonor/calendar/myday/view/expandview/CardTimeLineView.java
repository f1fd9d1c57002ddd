/*
 * Timeline view that fixes its dot and line geometry once, at construction. It measures a one-line
 * body-text label to place the dot vertically, picks the line color by theme, and reads three
 * boolean attributes: top line, group-last, and a third flag that cancels the group-last offset.
 * Every constructor runs setupTimeLine after the superclass constructor. initDimens is overridden
 * with an empty body, so the inherited version does not run for this class.
 */
package com.hihonor.calendar.myday.view.expandview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarStyleables;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.view.TimelineView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class CardTimeLineView extends TimelineView {
    public CardTimeLineView(Context context) {
        super(context);
        setupTimeLine(context, null);
    }

    public CardTimeLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupTimeLine(context, attributeSet);
    }

    public CardTimeLineView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupTimeLine(context, attributeSet);
    }

    private void setupTimeLine(Context context, AttributeSet attributeSet) {
        isGroupFirst = true;
        isLineBold = true;
        HwTextView hwTextView = new HwTextView(context);
        hwTextView.setTextSize(0, context.getResources().getDimension(R.dimen.textSizeBody2_dp));
        hwTextView.setText(context.getString(R.string.app_label));
        // Both specs use mode 0 (UNSPECIFIED), so the label takes its natural height; it is never
        // attached, and only its measured height is used.
        hwTextView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        if (HnUtils.isZhiZhenTheme()) {
            this.linePaint.setColor(context.getColor(R.color.magic_accent_custom_theme));
        } else {
            this.linePaint.setColor(context.getColor(R.color.desk_yoyo_card_time_line));
        }
        this.highlightPaint.setColor(context.getColor(R.color.magic_placeholder_inverse_custom_theme));
        // The TypedArray is closed on both the normal and the failing path. If closing fails after
        // a read error, that close error is attached as suppressed to the original exception.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, CalendarStyleables.RemoteViewTimeLine);
        boolean z;
        try {
            this.hasTopLine = obtainStyledAttributes.getBoolean(1, false);
            isGroupLast = obtainStyledAttributes.getBoolean(0, false);
            z = obtainStyledAttributes.getBoolean(2, false);
        } catch (Throwable th) {
            if (obtainStyledAttributes != null) {
                try {
                    obtainStyledAttributes.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        obtainStyledAttributes.close();
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        // The dot sits at half the label height. The horizontal-middle dimension is added when the
        // view is last in its group and the third flag is false.
        int measuredHeight = hwTextView.getMeasuredHeight() / 2;
        if (isGroupLast && !z) {
            measuredHeight += context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        }
        this.dotCenterY = measuredHeight;
        // The top line ends and the bottom line starts one dimen_6dp either side of the dot. For
        // example, a label height of 40 with dimen_6dp at 18 px gives dot 20, top line end 2 and
        // bottom line start 38.
        this.topLineEnd = measuredHeight - dimensionPixelSize;
        this.bottomLineStart = measuredHeight + dimensionPixelSize;
    }

    @Override // com.hihonor.calendar.myday.view.TimelineView
    protected final void initDimens() {
    }
}

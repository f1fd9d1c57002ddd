/*
 * Single-event card layout that, after each layout, picks one of two meeting-button containers by
 * estimating how many lines the title needs at the current width. The views are looked up again on
 * every pass, and the null-tolerant helper lets either container be missing.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class YOYOSingleLinearlayout extends LinearLayout {
    private HwTextView titleView;
    private View meetingBtnLayout;
    private View meetingBtnLayoutAlt;
    private int sidePadding;

    public YOYOSingleLinearlayout(Context context) {
        this(context, null);
    }

    public YOYOSingleLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YOYOSingleLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initParam(context);
    }

    private void initParam(Context context) {
        sidePadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_28dp);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        meetingBtnLayout = findViewById(R.id.meeting_btn_layout);
        meetingBtnLayoutAlt = findViewById(R.id.meeting_btn_layout1);
        titleView = (HwTextView) findViewById(R.id.line_title_three);
        // Without a title view or its text, the primary container is shown and the alternate one
        // is hidden.
        if (titleView == null || titleView.getText() == null) {
            setViewVisibility(View.GONE, meetingBtnLayoutAlt);
            setViewVisibility(View.VISIBLE, meetingBtnLayout);
            return;
        }
        Paint mTextPaint = titleView.getPaint();
        String title = titleView.getText().toString();
        // Ratio of the text's one-line pixel width to the usable width, which is the view width
        // minus the side padding. For example, 324px of text in a 300px view with 84px padding
        // gives 324/216 = 1.5, which selects the alternate container.
        float textMeasure = mTextPaint.measureText(title) / (right - left - sidePadding);
        if (textMeasure >= 1.5) {
            setViewVisibility(View.VISIBLE, meetingBtnLayoutAlt);
            setViewVisibility(View.GONE, meetingBtnLayout);
        } else {
            setViewVisibility(View.GONE, meetingBtnLayoutAlt);
            setViewVisibility(View.VISIBLE, meetingBtnLayout);
        }
    }

    private static void setViewVisibility(int visibility, View view) {

        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}

package com.hihonor.calendar.car.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The car details' participant row: the names, cut short at the end when they do not fit, followed
 * by the participant count, which always shows.
 */
public class OrganizerLayoutForCar extends LinearLayout {
    private final TextView namesView;

    private final TextView countView;

    public OrganizerLayoutForCar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        namesView = new TextView(context);
        namesView.setSingleLine(true);
        namesView.setEllipsize(TextUtils.TruncateAt.END);
        addView(namesView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        countView = new TextView(context);
        countView.setSingleLine(true);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the names and the count; the whole text is what accessibility reads.
     */
    public void setText(String text, String names, String count) {
        namesView.setText(names);
        countView.setText(count);
        setContentDescription(text);
    }
}
